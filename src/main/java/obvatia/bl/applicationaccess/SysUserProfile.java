package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A system user. A server session is a user the server itself works as.
 */
public class SysUserProfile extends PersistentObject {
	private boolean serverSession;

	public SysUserProfile(long id, boolean serverSession) {
		super(id);
		this.serverSession = serverSession;
	}

	public long getObjectID() {
		return getID();
	}

	public boolean isServerSession() {
		return serverSession;
	}
}
