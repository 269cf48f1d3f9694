package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTORouteSystemUserManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.SystemUserResource;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Persistence delegate for system users. Every query reports failure as ServerArchipelException.
 */
public interface IPDSysUserProfile extends IPersistenceDelegate<SysUserProfile> {

	/**
	 * Find the system user with given user name and password
	 */
	public SysUserProfile findSysUser(String userName, String password) throws ServerArchipelException;

	/**
	 * Returns true if a sysUserProfile is linked with ONLY one plant and one
	 * international plant and also to a certain certificate. The certain
	 * certificate is determined by the certID.
	 * 
	 * @param sysUserID
	 * @param certID
	 * @return true if a sysUserProfile is linked with ONLY one plant and one
	 *         international plant and also to a certain certificate.
	 * @throws ServerArchipelException
	 */
	public boolean isSingleTaskSysUser(long sysUserID, long certID) throws ServerArchipelException;

	/**
	 * Takes no user argument. Which business unit counts as first is decided by the
	 * implementation.
	 */
	public BusinessUnit firstBusinessUnit() throws ServerArchipelException;

	/**
	 * Returns the system user with sysUser = 'ABS'
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public SysUserProfile getABSSysUser() throws ServerArchipelException;

	public void updateUserForLogOut(long sysUserProfileID) throws ServerArchipelException;

	/**
	 * Overload that looks a user up by name alone, without a password.
	 */
	public SysUserProfile findSysUser(String userName) throws ServerArchipelException;

	public int getNumberOfUsersWithNoPasswordSetForUserGroup(long userGroupID) throws ServerArchipelException;

	public ArrayList getPlantsForUserGroup(long userGroupID) throws ServerArchipelException;

	public void updateUsersForChangePasswordNextLogin(long userGroupID) throws ServerArchipelException;

	/**
	 * Returns an ID rather than a profile. getSystemUserByEmployee() returns the full profile.
	 */
	public long findSysUserForEmployee(long employeeID) throws ServerArchipelException;

	public String getUserNameByID(long sysUserProfileID) throws ServerArchipelException;

	public void updateUsersForChangePasswordForWebService(long userGroupID, String password, Boolean changePasswordOnLogin,
			Boolean accountDisabled) throws ServerArchipelException;

	public long getEmployeeByID(long sysUserProfileID) throws ServerArchipelException;

	// used for getting just last name to display in popup
	public String getUserNameByID(long sysUserProfileID, boolean isLastName) throws ServerArchipelException;

	/**
	 * Looks up by domain string, not by user ID.
	 */
	public Language getLanguageFromSystemUser(String domain) throws ServerArchipelException;

	public void updateLanguageFromSystemUser(String domain) throws ServerArchipelException;

	public SysUserProfile getSystemUserByEmployee(long employeeID, boolean onlyActive) throws ServerArchipelException;

	public List<String> getAllABSUsersThatDontHaveDomainUsers() throws ServerArchipelException;

	public Set<String> getDomainUsersThatHaveABSUsers(Set<String> domainUsers) throws ServerArchipelException;

	public int getNumberOfUsersForUserGroup(long userGroupID) throws ServerArchipelException;

	/**
	 * The expiry timestamp is stored together with the user and business unit update.
	 */
	public void updateSystemUserAndTimestamp(long sysUserID, long businessUnitID, final Timestamp certificateExpiresTS)
			throws ServerArchipelException;

	public List<DTORouteSystemUserManager> getRouteMangerSystemUserForRouteControl(List<String> routeCodes)
			throws ServerArchipelException;

	/**
	 * Sets the counter to an absolute value. increaseIncorrectLoginsSincePwChange() increments a
	 * separate counter by user name.
	 */
	public void updateIncorrectLogins(long sysUserID, int incorrectLogins) throws ServerArchipelException;

	/**
	 * Get System Users Minimal Info: CSP user, bementor service user, ageSys
	 * user only
	 * 
	 * @param selectionCriteria
	 * @return Array List
	 * @throws ServerArchipelException
	 */
	public ArrayList<SysUserProfile> getSystemUsersMinimalInfo(SelectionCriteria selectionCriteria)
			throws ServerArchipelException;

	public SysUserProfile getSysUserProfileByUsername(String username) throws ServerArchipelException;

	public boolean isReadOnlyAccesToDialog(String childDialogName) throws ServerArchipelException;

	public SystemUserResource getSystemUserForRestAppsLogin(String username) throws ServerArchipelException;

	/**
	 * This method is used during login to the server.
	 * 
	 * @param username
	 * @return
	 * @throws ServerArchipelException
	 */
	public SysUserProfile getSysUserDetailsForAuthentication(String username) throws ServerArchipelException;
	
	/**
	 * Returns the full list with no selection criteria, unlike getSystemUsersMinimalInfo().
	 */
	List<SysUserProfile>getSystemUserList() throws ServerArchipelException ;
	
	SysUserProfile getMinSystemUser() throws ServerArchipelException ;
	
	/**
	 * Counted since the last password change and keyed by user name. updateIncorrectLogins() is
	 * keyed by ID.
	 */
	int getIncorrectLoginsSincePwChange(String username) throws ServerArchipelException;
	
	SysUserProfile getFollowUpUserForWebContact(long customerProfileID, long contactReasonID, long divisionID)
			throws ServerArchipelException;

	void increaseIncorrectLoginsSincePwChange(String username) throws ServerArchipelException;

	/**
	 * Writes only the logout timestamp. updateUserForLogOut() is a separate update.
	 */
	void updateSystemUserLogoutTimestamp(long sysUserProfileID) throws ServerArchipelException;

}
