/*
 * Decodes one received Modbus TCP request into a new ModbusProtocoll on the shared server, then
 * has the server answer and log it. The constructor copies the raw bytes as unsigned 0–255 shorts.
 * run() locks the server and decodes the header into receiveData, then, per function code, the
 * count and the written values. Only then does it call CreateAnswer and CreateLogData, which read
 * that same field. Two-byte fields are combined by byteArrayToInt.
 */
package de.re.easymodbus.server;

import java.net.Socket;
import java.util.Calendar;

class ProcessReceivedDataThread extends Thread
{
	ModbusServer easyModbusTCPServer;
	Socket socket;
	short[] inBuffer;

	public ProcessReceivedDataThread(byte[] readBuffer, ModbusServer easyModbusTCPServer, Socket socket) 
	{
		this.socket = socket;
		// Masking makes each byte unsigned (0xC8 becomes 200, not -56), which the sums below rely
		// on.
		this.inBuffer = new short[readBuffer.length];
		for (int i = 0; i < readBuffer.length; i++)
		{
			inBuffer[i] = (short)(((short)readBuffer[i]) & 0xff);
		}
		this.easyModbusTCPServer = easyModbusTCPServer;
	}

	public void run() 
	{
		// Holding the lock until logging ends keeps another thread of this class from replacing
		// receiveData while it is being answered.
		synchronized (easyModbusTCPServer) 
		{
			short[] shortData = new short[1];
			short[] bytTmp = new short[2];
			easyModbusTCPServer.receiveData = new ModbusProtocoll();
			easyModbusTCPServer.receiveData.timeStamp = Calendar.getInstance();
			easyModbusTCPServer.receiveData.request = true;
			// byteArrayToInt treats b[1] as the high byte, so wire bytes 0x01,0x02 give 2 + 1*256
			// = 258. A buffer under 10 bytes throws ArrayIndexOutOfBoundsException here or below.
			bytTmp[1] = inBuffer[0];
			bytTmp[0] = inBuffer[1];
			shortData[0] = (short) byteArrayToInt(bytTmp);
			easyModbusTCPServer.receiveData.transactionIdentifier = shortData[0];
			bytTmp[1] = inBuffer[2];
			bytTmp[0] = inBuffer[3];
			shortData[0] = (short) byteArrayToInt(bytTmp);
			easyModbusTCPServer.receiveData.protocolIdentifier = shortData[0];
			bytTmp[1] = inBuffer[4];
			bytTmp[0] = inBuffer[5];
			shortData[0] = (short) byteArrayToInt(bytTmp);
			easyModbusTCPServer.receiveData.length = shortData[0];
			easyModbusTCPServer.receiveData.unitIdentifier = (byte)inBuffer[6];
			easyModbusTCPServer.receiveData.functionCode = (byte)inBuffer[7];
			bytTmp[1] = inBuffer[8];
			bytTmp[0] = inBuffer[9];
			shortData[0] = (short) byteArrayToInt(bytTmp);
			easyModbusTCPServer.receiveData.startingAdress = shortData[0];
			if (easyModbusTCPServer.receiveData.functionCode <= 0x04) 
			{
				bytTmp[1] = inBuffer[10];
				bytTmp[0] = inBuffer[11];
				shortData[0] = (short) byteArrayToInt(bytTmp);
				easyModbusTCPServer.receiveData.quantity = shortData[0];
			}
			if (easyModbusTCPServer.receiveData.functionCode == 0x05) 
			{
				easyModbusTCPServer.receiveData.receiveCoilValues = new short[1];
				// Here byte 10 goes to the low half, so 0xFF,0x00 yields 255.
				bytTmp[0] = inBuffer[10];
				bytTmp[1] = inBuffer[11];
				easyModbusTCPServer.receiveData.receiveCoilValues[0] = (short) byteArrayToInt(bytTmp);
			}
			if (easyModbusTCPServer.receiveData.functionCode == 0x06) 
			{
				easyModbusTCPServer.receiveData.receiveRegisterValues = new int[1];
				bytTmp[1] = inBuffer[10];
				bytTmp[0] = inBuffer[11];
				easyModbusTCPServer.receiveData.receiveRegisterValues[0] = byteArrayToInt(bytTmp);
			}
			if (easyModbusTCPServer.receiveData.functionCode == 0x0F) 
			{
				bytTmp[1] = inBuffer[10];
				bytTmp[0] = inBuffer[11];
				shortData[0] = (short) byteArrayToInt(bytTmp);
				easyModbusTCPServer.receiveData.quantity = shortData[0];
				easyModbusTCPServer.receiveData.byteCount = (byte)inBuffer[12];
				// Coil bytes start at offset 13, capped by the declared byte count and by the
				// bytes actually received: a count of 10 with 4 data bytes reads 4.
				int coilByteCount = Math.max(0, Math.min(inBuffer[12], inBuffer.length - 13));
				if (coilByteCount % 2 != 0)
				{
					easyModbusTCPServer.receiveData.receiveCoilValues = new short[coilByteCount / 2 + 1];
				}
				else
				{
					easyModbusTCPServer.receiveData.receiveCoilValues = new short[coilByteCount / 2];
				}
				for (int i = 0; i < coilByteCount; i++) 
				{
					// Bytes pack two per short, even ones low and odd ones high, so bytes A,B,C
					// give [A + B*256, C].
					if (i % 2 == 1) 
					{
						easyModbusTCPServer.receiveData.receiveCoilValues[i / 2] = (short) (easyModbusTCPServer.receiveData.receiveCoilValues[i / 2] + inBuffer[7 + i + 6] * 0x100);
					} 
					else
					{
						easyModbusTCPServer.receiveData.receiveCoilValues[i / 2] = inBuffer[7 + i + 6];
					}
					
				}
			}
			if (easyModbusTCPServer.receiveData.functionCode == 0x10) 
			{
				// Fill quantity field:
				bytTmp[1] = inBuffer[10];
				bytTmp[0] = inBuffer[11];
				shortData[0] = (short) byteArrayToInt(bytTmp);
				easyModbusTCPServer.receiveData.quantity = shortData[0];
				
				easyModbusTCPServer.receiveData.byteCount = (byte)inBuffer[12];
				// Capped by the requested quantity and by the whole byte pairs after offset 13; a
				// negative quantity yields 0.
				int registerCount = Math.max(0, Math.min(easyModbusTCPServer.receiveData.quantity, (inBuffer.length - 13) / 2));
				easyModbusTCPServer.receiveData.receiveRegisterValues = new int[registerCount];
				for (int i = 0; i < registerCount; i++) {
					// Register i is big-endian at offsets 13+2i and 14+2i: 0x12,0x34 give 0x1234.
					bytTmp[1] = inBuffer[7 + i * 2 + 6];
					bytTmp[0] = inBuffer[8 + i * 2 + 6];
					easyModbusTCPServer.receiveData.receiveRegisterValues[i] = bytTmp[0];
					easyModbusTCPServer.receiveData.receiveRegisterValues[i] = easyModbusTCPServer.receiveData.receiveRegisterValues[i]
							+ bytTmp[1] * 0x100;
				}
			}
			easyModbusTCPServer.CreateAnswer(socket);
			easyModbusTCPServer.CreateLogData();
		}
	}
	
	public int byteArrayToInt(short[] b) {
		int value = 0;
		value = b[0] + (b[1] * 256);
		return value;

	}
}
