import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{
	private RecordStore store;

	/**
	 * 	 Opens a record store with the given name, creating it if necessary.
	 * @param storeName
	 */
	public final void open(String storeName)
	{
		try
		{
			// On failure store stays null, so later calls throw and each catch only prints the
			// exception.
			store = RecordStore.openRecordStore(storeName, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" open record store***************" + e);
		}
	
	}
	
	/**
	 * closes the opened record store.
	 */
	public final void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" close record store *************" + e);
		}
		
	}
	
	/**
	 * adds a record to the opened record store.
	 * @param record records to be added
	 * 			The data to be stored in the new record.
	 */
	public final void addRecord(String record)
	{
		// getBytes() uses the platform default encoding, and getRecords() decodes with the same
		// default.
		byte[] bytes = record.getBytes();
		try 
		{
			store.addRecord(bytes, 0, bytes.length);
			
			System.out.println("------------------");
			System.out.println("no of records***********************"
					+ store.getNumRecords());
			System.out.println("------------------");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * gets the records from the opened recordstore
	 * @return vector containing records
	 */
	public final Vector getRecords()
	{
		byte[] recData = null;

		Vector recordVect = new Vector();
		
		try 
		{
			recData = new byte[4];

			// Record IDs are read as 1..getNumRecords(), so a store whose records were deleted
			// would have gaps and miss some IDs; any exception stops the loop and returns the
			// records read so far.
			for (int i = 1; i <= store.getNumRecords(); i++) 
			{
				// The buffer only grows, so it is reused while later records fit; len from
				// getRecord limits the String to this record's bytes.
				if (store.getRecordSize(i) > recData.length)
				{
					recData = new byte[store.getRecordSize(i)];
				}

				int len = store.getRecord(i, recData, 0);

				recordVect.addElement((new String(recData, 0, len)));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return recordVect;
	}
	
	/**
	 * deletes a given record store.
	 * @param storeName
	 */
	public static void deleteStore(String storeName)
	{
		// Deletion is attempted only when at least one record store exists.
		if (RecordStore.listRecordStores()!=null)
		{
			try 
			{
				RecordStore.deleteRecordStore(storeName);
			} 
			catch (Exception e)
			{
				System.out.println(" delete rec store ***********************"
						+ e);
				e.printStackTrace();
			}
		}
	}
}
