// Stand-in for the client's reloadable resource manager (host): reads assets/<ns>/<path> from the
// class path, then from the pack folders added after it, a later one winning; reload calls the listeners.
package net.minecraft.server.packs.resources;

import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
	private final boolean classPath;
	private final List<Path> packs = new ArrayList<>();
	private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

	/** {@code classPath} says whether the class path is the first pack. */
	public ReloadableResourceManager(boolean classPath) {
		this.classPath = classPath;
	}

	public void addPack(Path folder) {
		packs.add(folder);
	}

	public void registerReloadListener(ResourceManagerReloadListener listener) {
		listeners.add(listener);
	}

	public void reload() {
		listeners.forEach(listener -> listener.onResourceManagerReload(this));
	}

	@Override
	public Optional<Resource> getResource(Identifier id) {
		String path = "assets/" + id.getNamespace() + "/" + id.getPath();
		try {
			for (Path pack : packs.reversed()) {
				Path file = pack.resolve(path);
				if (Files.isRegularFile(file)) {
					return Optional.of(new Resource(file.toUri().toURL()));
				}
			}
		} catch (MalformedURLException e) {
			throw new UncheckedIOException(e);
		}
		return Optional.ofNullable(classPath ? getClass().getClassLoader().getResource(path) : null).map(Resource::new);
	}
}
