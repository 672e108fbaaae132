/*
 * Holds a route name and code plus a nested list of RoadItem details; the list stays null unless
 * it is assigned.
 */
package zzy.handan.trafficpolice.model;

import java.util.List;

public class RoadData {
    public String StockRoutesName;
    public int DLDM;
    public List<RoadItem> StockRoutesDetailsResult;

    public static class RoadItem {

        public String StockRoutesDetailsName;
        public int DLDM;

    }
}
