/*
 * Holds an integer id and value with a string key.
 */
package zzy.handan.trafficpolice.model;

public class TimeDuration {

    public int DurationId;
    public String DurationKey;
    public int DurationValue;

}
