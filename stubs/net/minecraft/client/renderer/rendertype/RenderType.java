// Stand-in for Minecraft's render type (host): a name and the setup it was made from.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;

public final class RenderType {
	/** The host's own glint layer. */
	public static final RenderType GLINT = create("glint", RenderSetup.builder(RenderPipelines.GLINT).createRenderSetup());

	private final String name;
	private final RenderSetup setup;

	private RenderType(String name, RenderSetup setup) {
		this.name = name;
		this.setup = setup;
	}

	private static RenderType create(String name, RenderSetup setup) {
		return new RenderType(name, setup);
	}

	public String name() {
		return name;
	}

	public RenderSetup setup() {
		return setup;
	}

	@Override
	public String toString() {
		return name;
	}
}
