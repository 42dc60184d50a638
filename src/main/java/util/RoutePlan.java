/*
 * Mutable start and end of the route that buildRoute fills.
 */
package util;

import com.aerostatmaps.moscow.myobjects.Route;

public final class RoutePlan {
    public Route start;
    public Route end;
}
