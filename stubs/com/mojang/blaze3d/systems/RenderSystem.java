// Stand-in for Minecraft's RenderSystem (host): the current projection and a repeat sampler per filter.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.EnumMap;
import java.util.Map;

public final class RenderSystem {
	private static ProjectionType projectionType = ProjectionType.PERSPECTIVE;
	private static final SamplerCache SAMPLERS = new SamplerCache();

	public static ProjectionType getProjectionType() {
		return projectionType;
	}

	public static void setProjectionType(ProjectionType type) {
		projectionType = type;
	}

	public static SamplerCache getSamplerCache() {
		return SAMPLERS;
	}

	public static final class SamplerCache {
		private final Map<FilterMode, GpuSampler> repeat = new EnumMap<>(FilterMode.class);

		public GpuSampler getRepeat(FilterMode filter) {
			// This stub builds a plain record lazily; the game's samplers are objects of the GPU
			// device.
			return repeat.computeIfAbsent(filter, f -> new GpuSampler(f, true));
		}
	}
}
