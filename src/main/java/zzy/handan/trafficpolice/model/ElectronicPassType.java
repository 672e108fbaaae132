/*
 * Holds a pass check type as an integer id and a name.
 */
package zzy.handan.trafficpolice.model;

public class ElectronicPassType {

    public int PassCheckTypeId;
    public String Name;
}
