/*
 * Holds an integer Id with Code and Name strings.
 */
package zzy.handan.trafficpolice.model;

public class PassType {
    public int Id;
    public String Code;
    public String Name;
}
