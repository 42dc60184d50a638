package versions;

import android.content.Context;

/**
 * Stand-in for Firebase's library version component, which reads a value such as the device type
 * through an extractor.
 */
public final class VersionComponent {
    private VersionComponent() {
    }

    public interface Extractor {
        String extract(Context context);
    }
}
