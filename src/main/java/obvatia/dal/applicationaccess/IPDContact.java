package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interface of Persistence Delegate for contact
 */

public interface IPDContact extends IPersistenceDelegate<Contact> {

	/**
	 * Counters of pending contacts for one person. The meaning of each list position is set by the
	 * implementation.
	 */
	public List<Integer> getCountersPendingContacts(long personID) throws ServerArchipelException;

	public void updateContactForCancelStop(long contactID) throws ServerArchipelException;

	/**
	 * Overload of the single-ID version taking many contacts at once. The list is untyped in this
	 * signature.
	 */
	public void updateContactForCancelStop(ArrayList contactIDs) throws ServerArchipelException;

	/**
	 * The boolean flags choose which contact states are moved from one user to the other. Progress
	 * goes to the listener, and per-contact errors to the given writer.
	 */
	public void updateContactsForReassign(long fromSysUserID, long toSysUserID, long businessUnitID, long plantID, boolean open,
			boolean closed, boolean canceled, boolean stopped, boolean waiting, boolean visit, boolean other,
			ProxyCallbackProgressListener progressListener, FileWriter errorsLogger) throws ServerArchipelException;

	/**
	 * Method for checking if new user has any open, waiting or follow up
	 * contact.
	 */
	public boolean hasSystemUserConnectedContacts(long sysUserID) throws ServerArchipelException;

	/**
	 * Can return several contacts. The callNumberOnly flag changes how the sys user ID is used in
	 * the lookup.
	 */
	public ArrayList<Contact> getContactForCallNumberAndSystemUser(long callNumber, long sysUserID, boolean callNumberOnly)
			throws ServerArchipelException;

	/**
	 * Unlike the per-user lookup, this returns at most one contact per call number and business
	 * unit.
	 */
	public Contact getContactForCallNumberAndBusinessUnit(long callNumber, long businessUnitID) throws ServerArchipelException;

	public void updateContactForReplacedPerson(long contactID, long toPersonID) throws ServerArchipelException;

	/**
	 * Both an ID list and a radius are given. The business unit IDs further restrict the result.
	 */
	public List<ContactDTO> getContactsForRA(List<Long> contactIDs, long sysUserID, double radius, List<Long> businessUnitIDs)
			throws ServerArchipelException;

	public void createWoOOSContact(long woID, long businessUnitID, long plantID, long userId) throws ServerArchipelException;

	/**
	 * Method for getting all contacts that flag "Mark Close " is checked
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContactDetailsForUpdate> getContactsThatWillBeMarkedAsClosed(long businessUnitID) throws ServerArchipelException;

	/**
	 * Method for processing auto closure of contacts
	 * 
	 * @param contactDetails
	 * @throws ServerArchipelException
	 */
	public void processAutoCloseContact(ContactDetailsForUpdate contactDetails) throws ServerArchipelException;

	/**
	 * Return linked contacts for the specified ContactID.
	 * 
	 * @param contactID
	 * @return List with linked contacts
	 * @throws ServerArchipelException
	 */
	public List<Contact> getLinkedContacts(long contactID) throws ServerArchipelException;

	/**
	 * Method for contact manager contact detail window
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public Map<Integer, Integer> getCountersForContactManagerPendingContactsCreatedByCurrentUser() throws ServerArchipelException;

	/**
	 * Same shape as the created-by counters, but keyed on the last updating user.
	 */
	public Map<Integer, Integer> getCountersForContactManagerPendingContactsLastUpdatedByCurrentUser()
			throws ServerArchipelException;

	public int getNoOfOverdueFollowUpByCurrentUser() throws ServerArchipelException;

	public int getNoOfOverdueFollowUpCreatedByCurrentUser() throws ServerArchipelException;

	/**
	 * Removes the links and deletes the contact itself. removeAllLinkedContacts() below removes
	 * only the links.
	 */
	public void disconnectLinkedContactsAndDeleteContact(long contactID) throws ServerArchipelException;

	public void removeAllLinkedContacts(long contactID) throws ServerArchipelException;

	public List<Contact> getContactsForRouteCheckIn(long sysUserID, String routeNumber, SelectionCriteria selectionCriteria)
			throws ServerArchipelException;

	public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException;

	public void updateContactStatusForRouteCheckIn(Contact ctct) throws ServerArchipelException;

	/**
	 * Returns the contacts themselves, not a number, for the named tab and plant.
	 */
	public List<Contact> getCountForContactsTab(long sysUserID, String contactsTabName, long plantID) throws ServerArchipelException;

	public boolean isRouteCheckInUserManagerOrDriver(long sysUserID, long routeID, long divisionID) throws ServerArchipelException;

	public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException;

	public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException;

	public void updateWearerContactForRejectedWearerTransferTransaction(long contactID) throws ServerArchipelException;

	public String getRouteStopCodeForContactID(long businessPartnerContactsID) throws ServerArchipelException;

	/**
	 * Get New Contacts from Last specific minutes for specified Division and
	 * Distance.
	 * 
	 * @param divisionIDList
	 * @param distance
	 * @param sysUserID
	 * @return List DTOContacts
	 * @throws ServerArchipelException
	 */
	public List<ContactDTO> getNewContacts(List<Long> divisionIDList, double distance, long sysUserID)
			throws ServerArchipelException;

	/**
	 * getting open contact based on teleservices
	 * 
	 * @param callnumber
	 * @return
	 * @throws ServerArchipelException
	 */
	Contact getContactForTeleservices(long callnumber) throws ServerArchipelException;

	/**
	 * Updates status and assigned user together in one call.
	 */
	void updateContactStatusAndUser(Contact contact, SysUserProfile user) throws ServerArchipelException;

	/**
	 * Get the open contacts from last X no of weeks
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	List<ContactWebDTO> getContactsForWeb(long sysUserID, long plantID, WebLanguagesDTO language) throws ServerArchipelException;

	/**
	 * Get the Closed contacts from last X no of Days
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	List<Long> getClosedContactsIDs(int noOfDays, List<Long> plantIDs) throws ServerArchipelException;
	
	/**
	 * Close the web contacts from Web Service in one transaction
	 * 
	 * @param contactID
	 * @param status
	 * @throws ServerArchipelException
	 */
	public void closeWebContact(long contactID, long status) throws ServerArchipelException;

	/**
	 * Returns IDs only, for the given customer.
	 */
	List<Long> getActiveCustomerDeliverySchemeChildren(long customerID) throws ServerArchipelException;
}
