// Stand-in for the Cast Companion Library's cast configuration (obfuscated name cast.f) and its
// builder f.a: the receiver application id and the activity that shows a cast session. The
// feature switches a receiver session would use are accepted and have no effect, since no
// receiver exists here.
package com.google.android.libraries.cast.companionlibrary.cast;

public class f
{
	final String applicationId;
	final Class<?> targetActivity;

	f(String applicationId, Class<?> targetActivity)
	{
		this.applicationId = applicationId;
		this.targetActivity = targetActivity;
	}

	public static class a
	{
		private final String applicationId;
		private Class<?> targetActivity = null;

		public a(String applicationId)
		{
			this.applicationId = applicationId;
		}

		/**
		 * The activity that shows a cast session.
		 */
		public a a(Class<?> targetActivity)
		{
			this.targetActivity = targetActivity;
			return this;
		}

		public a b()
		{
			return this;
		}

		public a c()
		{
			return this;
		}

		public a d()
		{
			return this;
		}

		public a e()
		{
			return this;
		}

		public a a(boolean enabled)
		{
			return this;
		}

		public a a(int feature, boolean enabled)
		{
			return this;
		}

		public a a(int value)
		{
			return this;
		}

		public f a()
		{
			return new f(applicationId, targetActivity);
		}
	}
}
