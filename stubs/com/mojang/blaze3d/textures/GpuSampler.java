// Stand-in for Minecraft's GPU sampler (host): its filter and whether it repeats.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean repeat) {
}
