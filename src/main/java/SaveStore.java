/*
 * Keeps one string in record 1 of the RMS store "_SaveStore" and caches it in the static data
 * field. The first loadData opens the store and reads that record, or writes a default string when
 * the store is empty, then closes it. After that, loadData only returns the cache. saveData
 * UTF-encodes a string into record 1, opening and closing the store when it is not already open,
 * and updates the cache only after a successful write.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveStore
{
	static RecordStore store;
	/**
	 * Set only after a successful first open. Later opens skip the reading.
	 */
	static boolean loaded=false;
	static String data;


	private SaveStore(){}


	private static void writeDefaultRecord()
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(output);
		byte[] data;
		try
		{
			try
			{
				String staticData="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";	
				SaveStore.data=staticData;

				dataOut.writeUTF(staticData);
				data = output.toByteArray();
				dataOut.close();
			}
			catch(IOException ex1)
			{
				System.out.println(ex1);
				throw new RecordStoreException();
			}
			// On an empty store this add creates record 1, which later reads and setRecord use.
			store.addRecord(data, 0, data.length);
		}
		catch(RecordStoreException ex)
		{
			closeStore();
			System.out.println(ex);
		}
	}

	private static void openAndLoad()
	{
		try
		{
			// The true argument creates the store if it does not exist.
			store=RecordStore.openRecordStore("_SaveStore",true);
			if(loaded)
				return;							//already loaded
			if(store.getNumRecords()==0)
			writeDefaultRecord();
		else
		{	
			byte[] inputBuffer=store.getRecord(1);
			if(inputBuffer!=null)
				try
				{
					ByteArrayInputStream byteInput=new ByteArrayInputStream(inputBuffer);
					DataInputStream dataInput=new DataInputStream(byteInput);
					data=dataInput.readUTF();
					dataInput.close();
					// An empty stored string is replaced by the default and written back. The
					// store is open here, so saveData writes without reopening.
					if(data.equals(""))
					{
					  data="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
						saveData(data);
					}
				}
			catch(IOException ex1)
			{

                             
			}
		}
		loaded=true;
		}
			catch(RecordStoreException ex)
			{
				System.out.println(ex);
			}
	}
	private static void closeStore()
	{
		if(store!=null)
		{
			try
			{
				store.closeRecordStore();
			}
		catch(RecordStoreException ex){}
		store=null;
		}
	}
	static void saveData(String data)
	{
		try
		{
			byte[] buffer;
			try
			{
				ByteArrayOutputStream byteOutput=new ByteArrayOutputStream();
				DataOutputStream dataOutput=new DataOutputStream(byteOutput);
				dataOutput.writeUTF(data);
				buffer=byteOutput.toByteArray();
				dataOutput.close();
			}
			catch(IOException ex)
			{
				// Encoding failures become RecordStoreException and are dropped silently, leaving
				// the cache unchanged.
				throw new RecordStoreException();
			}
			if(store==null)
			{
				openAndLoad();
				store.setRecord(1, buffer, 0, buffer.length);
				closeStore();
			}
		else
			store.setRecord(1, buffer, 0, buffer.length);
			SaveStore.data = data;
		}
		catch(RecordStoreException ex)
		{

		}
	}

	static String loadData()
	{
		if(!loaded)
		{
			openAndLoad();
			closeStore();
		}
		return data;
	}
}
