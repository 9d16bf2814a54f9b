/*
 * Parses the fixed header at the front of a replay byte array into public fields. It reads them in
 * the order ReplayManager.writeHeader writes them: five ints, a long, five length-coded strings
 * through ReplayCodec, three single bytes and three ints. readHeader returns the byte offset where
 * packet data begins. It then checks the recorded client version against the running app's version
 * code.
 */
package replay;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Models.TooNewReplayVerException;
import com.renmenex.sneak.R;

import app.support.AppHelper;
import app.support.Toaster;

import java.nio.ByteBuffer;

public class ReplayHeader {
	
	public int clientVersion;
	public int platform;
	public int protocolVersion;
	public int borderWidth;
	public int borderHeight;
	public long date;
	public String ip;
	public String gameMode;
	public String replayName;
	public String versionName;
	public String deviceName;
	public String osRelease;
	public String replayDescription;
	public int flags1;
	public int flags2;
	public int flags3;
	public int authorID;
	public int reserved2;
	public int reserved3;
	
	
	public int readHeader(byte[] bytes) throws TooNewReplayVerException {
		// Only the first 512 bytes are copied, so the header must fit in them. A read past that
		// limit throws BufferUnderflowException. Reads use ByteBuffer's default big-endian order,
		// which is the writer's order too.
		ByteBuffer buffer = ByteBuffer.allocate(512);
		buffer.put(bytes, 0, Math.min(bytes.length, buffer.capacity()));
		buffer.rewind();
		
		clientVersion = buffer.getInt();
		platform = buffer.getInt();
		protocolVersion = buffer.getInt();
		borderWidth = buffer.getInt();
		borderHeight = buffer.getInt();
		// Milliseconds since the epoch, taken from the writer's timestamp.getTime().
		date = buffer.getLong();
		
		ip = ReplayCodec.readString(buffer);
		gameMode = ReplayCodec.readString(buffer);
		replayName = ReplayCodec.readString(buffer);
		versionName = ReplayCodec.readString(buffer);

		try {
			// The writer joins version name, device name and OS release with newlines. A value
			// with fewer parts throws on tokens[1] and is caught, leaving deviceName or
			// osRelease null.
			String[] tokens = versionName.split("\n");
			if(tokens.length > 0) {
				versionName = tokens[0];
				deviceName = tokens[1];
				osRelease = tokens[2];
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		replayDescription =  ReplayCodec.readString(buffer);
			
		// get() returns a signed byte, so a flag byte with bit 0x80 set comes out negative. The
		// writer sets 0x01 for hidden numbers, 0x02 for the debug overlay and 0x04 for voice.
		flags1  = buffer.get();
		flags2  = buffer.get();
		flags3  = buffer.get();
			
		authorID  = buffer.getInt();
		reserved2 = buffer.getInt();
		reserved3 = buffer.getInt();
		
		// All fields are already filled when this throws, so a caller can still show the header.
		if (clientVersion > AppHelper.getVersionCode()) {
			throw new TooNewReplayVerException();
		} else
		if (clientVersion < AppHelper.getVersionCode()) {
			Toaster.showShortTextArg(AppController.getAppContext().getString(R.string.old_replay_warning),
					2);
		}
		// The header's length in bytes; loadFile adds it to dumpPosition so packet reading starts
		// right after it.
		return buffer.position();
	}

	@Override
	public String toString() {
		return "ReplayHeader{" +
				"clientVersion=" + clientVersion +
				", pl=" + platform +
				", serverVersionCode=" + protocolVersion +
				", borderWidth=" + borderWidth +
				", borderHeight=" + borderHeight +
				", date=" + date +
				", ip='" + ip + '\'' +
				", gameMode='" + gameMode + '\'' +
				", replayName='" + replayName + '\'' +
				", replayDetails='" + versionName + '\'' +
				", replayDescription='" + replayDescription + '\'' +
				", flags1=" + flags1 +
				", flags2=" + flags2 +
				", flags3=" + flags3 +
				", authorID=" + authorID +
				", reserved2=" + reserved2 +
				", reserved3=" + reserved3 +
				'}';
	}
}
