// Stand-in for the Cast Companion Library's CastConfiguration and its CastConfiguration.Builder:
// the receiver application id and the activity that shows a cast session. The
// feature switches a receiver session would use are accepted and have no effect, since no
// receiver exists here; they keep their obfuscated names (their real names are not certain).
package com.google.android.libraries.cast.companionlibrary.cast;

public class CastConfiguration
{
	final String applicationId;
	final Class<?> targetActivity;

	CastConfiguration(String applicationId, Class<?> targetActivity)
	{
		this.applicationId = applicationId;
		this.targetActivity = targetActivity;
	}

	public static class Builder
	{
		private final String applicationId;
		private Class<?> targetActivity = null;

		public Builder(String applicationId)
		{
			this.applicationId = applicationId;
		}

		/**
		 * The activity that shows a cast session.
		 */
		public Builder setTargetActivity(Class<?> targetActivity)
		{
			this.targetActivity = targetActivity;
			return this;
		}

		public Builder b()
		{
			return this;
		}

		public Builder c()
		{
			return this;
		}

		public Builder d()
		{
			return this;
		}

		public Builder e()
		{
			return this;
		}

		public Builder a(boolean enabled)
		{
			return this;
		}

		public Builder a(int feature, boolean enabled)
		{
			return this;
		}

		public Builder a(int value)
		{
			return this;
		}

		public CastConfiguration build()
		{
			return new CastConfiguration(applicationId, targetActivity);
		}
	}
}
