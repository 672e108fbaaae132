/*
 * Holds an integer Id, two message strings and a string date.
 */
package zzy.handan.trafficpolice.model;

public class TalkInfo
{
	public int Id;
	public String MesContent;
	public String MesAnswer;
	public String date;

}
