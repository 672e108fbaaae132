/*
 * Holds a boolean isSelf with name, content, time and two path strings.
 */
package zzy.handan.trafficpolice.model;

public class TalkRes
{
	public boolean isSelf;
	public String name;
	public String content;
	public String datetime;
	/**
	 * 头像路径
	 */
	public String imgpath ;
	/**
	 * URL路径
	 */
	public String url;

}
