/*
 * Holds an integer id with two string fields, vaocode and vaoname.
 */
package zzy.handan.trafficpolice.model;

public class CarManagerOffice {
    public int id;
    public String vaocode;
    public String vaoname;
}
