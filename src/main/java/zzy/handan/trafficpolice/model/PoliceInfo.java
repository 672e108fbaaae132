/*
 * Serializable item holding an integer isread alongside the booleans toped and ispopular.
 */
package zzy.handan.trafficpolice.model;

import java.io.Serializable;

public class PoliceInfo implements Serializable
{
	public int id;
	public String url;
	public String newstype;
	public String imgpath;
	public String title;
	public String intro;
	public String date;
	public int isread;
	public boolean toped;
	public boolean ispopular;

}
