// Stand-in for Minecraft's per-frame feature context (host); the mod only receives it.
package net.minecraft.client.renderer.feature;

public class FeatureFrameContext {
}
