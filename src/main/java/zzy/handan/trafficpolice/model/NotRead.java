/*
 * Holds five integer counters for unread or pending items, all defaulting to 0.
 */
package zzy.handan.trafficpolice.model;

public class NotRead {
    public int megdz;
    public int megly;
    public int IllegalCar;//代办
    public int IllegalUser;//车辆信息业务审核
    public int push;//推送

    /**
     * Prints all five counters, which makes logging them straightforward.
     */
    @Override
    public String toString() {
        return "NotRead{" +
                "megdz=" + megdz +
                ", megly=" + megly +
                ", IllegalCar=" + IllegalCar +
                ", IllegalUser=" + IllegalUser +
                ", push=" + push +
                '}';
    }
}
