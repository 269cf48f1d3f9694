/*
 * Loads a plant's card payment options by plant ID: environment, live and test credentials, a
 * message, the minimum payment amount, and the surcharge percentage with its maximum amount.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for the plants' card payment options; the ID is the plant's ID.
 */
@Service
public class PDPlantCreditCardEBC extends PersistenceDelegate<PlantCreditCardEBC> {

	@Override
	public PlantCreditCardEBC load(long plantID) throws ServerArchipelException {
		// SELECT * combined with reads by column label ties the mapper to the table's column
		// names; a renamed column makes the matching get call throw SQLException.
		return first("load", "SELECT * FROM PLANTCREDITCARDEBC WHERE PLANT_ID = ?", rs -> {
			PlantCreditCardEBC options = new PlantCreditCardEBC(rs.getLong("PLANT_ID"));
			options.setEnvironment(rs.getInt("ENVIRONMENT"));
			options.setSecurityID(rs.getString("SECURITYID"));
			options.setUserID(rs.getString("USERID"));
			options.setPassword(rs.getString("PASSWORD"));
			options.setTestSecurityID(rs.getString("TESTSECURITYID"));
			options.setTestUserID(rs.getString("TESTUSERID"));
			options.setTestPassword(rs.getString("TESTPASSWORD"));
			options.setMessage(rs.getString("MESSAGE"));
			options.setMinPaymentAmount(rs.getDouble("MINPAYMENTAMOUNT"));
			options.setSurchargePercentage(rs.getDouble("SURCHARGEPERCENTAGE"));
			options.setMaxSurchargeAmount(rs.getDouble("MAXSURCHARGEAMOUNT"));
			return options;
		}, plantID);
	}
}
