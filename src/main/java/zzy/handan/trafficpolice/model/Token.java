/*
 * Holds a long userId together with its token string.
 */
package zzy.handan.trafficpolice.model;

public class Token
{
	public long userId;
	public String token;
}
