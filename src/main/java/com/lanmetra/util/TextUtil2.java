package com.lanmetra.util;

public class TextUtil2
{

	/**
	 * Never read anywhere in this class.
	 */
	private static SizePair spec = new SizePair(2, 80);

	/**
	 * Replaces ampersand, single-quote, and double-quote with &amp;amp;, &amp;apos; and &amp;quot; respectively.
	 * 
	 * @param string
	 *            the string to escape
	 * @param escapeBrackets
	 *            if true, also substitutes angle brackets
	 * @return the substituted string
	 */
	public static String escapeXml(String string, boolean escapeBrackets)
	{
		// Ampersands are replaced first so the entities added afterwards are not escaped twice.
		string = string.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;");
		if (escapeBrackets)
		{
			string = string.replace("<", "&lt;").replace(">", "&gt;");
		}
		return string;
	}

	private static class SizePair
	{
		private int count;
		private int limit;

		public SizePair(int count, int limit)
		{
			this.count = count;
			this.limit = limit;
		}
	}

}
