package util;

import android.content.Context;

import com.graphhopper.GraphHopper;

/**
 * Holds the region's routing graph once MainModelLoader kind 0 has loaded it.
 */
public final class GraphHopperHolder {
    public final Context context;
    public GraphHopper hopper;

    public GraphHopperHolder(Context context) {
        this.context = context;
    }
}
