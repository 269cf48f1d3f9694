package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.Plant;

import java.util.Locale;

/**
 * A user's session on the server: who works, for which plant, in which locale.
 */
public class Session {
	private final SysUserProfile sysUserProfile;
	private final Plant plant;
	private final Locale locale;

	public Session(SysUserProfile sysUserProfile, Plant plant, Locale locale) {
		this.sysUserProfile = sysUserProfile;
		this.plant = plant;
		this.locale = locale;
	}

	public SysUserProfile getSysUserProfile() {
		return sysUserProfile;
	}

	public Plant getPlant() {
		return plant;
	}

	public Locale getLocale() {
		return locale;
	}
}
