/*
 * Models a theme list response: an error code, a length and an array of entries, each with string
 * fields, an installed flag and a cached "new" flag.
 */
package app.theme.fragment;

import common.DateUtils;

public class ThemeObj {

	protected int err;
	protected int len;
	public ThemeData[] data;

	public static class ThemeData {

		public String cin;
		public String t;
		public String d;
		public String id;
		public boolean installed;
		public String k;
		public String n;
		public String zip;

		int newFlag;

		/**
		 * Yields 1 when DateUtils.diffDays on t is zero or less, otherwise 2; a value above 1 is
		 * returned as is, so once 2 (or after cancelFlag) it sticks.
		 */
		public int getNewFlag() {
			if (newFlag > 1) {
				return newFlag;
			}

			long days = DateUtils.diffDays(t, "yyyy-MM-dd");

			if ((int) days <= 0) {
				newFlag = 1;
			} else {
				newFlag = 2;
			}

			return newFlag;
		}

		public void cancelFlag() {
			newFlag = 2;
		}

		@Override
		public String toString() {
			return "n:" + n + " d:" + d + " k:" + k
					+ " t:" + t + " cin:" + cin;
		}
	}

}
