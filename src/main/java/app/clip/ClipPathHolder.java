/*
 * Holds one reusable Path that a pluggable provider rebuilds for a given size. updatePath always
 * clears the path first, so with no provider, or a provider that returns null, the path stays
 * empty.
 */
package app.clip;

import android.graphics.Path;

public class ClipPathHolder {

    protected final Path path = new Path();
    private PathProvider provider = null;

    public Path getPath() {
        return path;
    }

    public void setProvider(PathProvider provider) {
        this.provider = provider;
    }

    public void updatePath(int width, int height) {
        path.reset();
        Path tmp = null;
        if (provider != null) {
            tmp = provider.createPath(width, height);
        }
        if (tmp != null) {
            path.set(tmp);
        }
    }

    public interface PathProvider {
        Path createPath(int width, int height);
    }

}
