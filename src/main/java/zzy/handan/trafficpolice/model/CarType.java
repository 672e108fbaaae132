/*
 * Holds a car type; note that Enable is a String, not a boolean.
 */
package zzy.handan.trafficpolice.model;

public class CarType {
    public int CarTypeId;
    public String CarTypeNumber;
    public String CarTypeName;
    public String intro;
    public String Enable;
}
