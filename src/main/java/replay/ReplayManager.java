/*
 * Records game packets while playing and saves them as a replay file, then plays such files back
 * on a background thread. recordPacket sorts packets into init and update lists and counts frames
 * by packet id 16. Every 25 frames after the first 25 it copies the board's cells into a Snapshot,
 * and recycling old snapshots trims the oldest update packets. writeDump lays out header, init
 * packets, snapshot and updates in the dump array and writes it to disk. For playback, play stops
 * any running thread, loadFile reads the file and its header into the same dump array, and
 * replayLoop walks the length-prefixed packets.
 */
package replay;

import android.os.Build;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.TouchView;
import com.renmenex.sneak.Models.TooNewReplayVerException;
import com.renmenex.sneak.R;

import app.support.AppHelper;
import app.support.Toaster;

import chat.PlayerListManager;

import app.game.Cell;
import app.game.GameSession;
import app.game.GameSocketClient;

import app.model.Platform;

import app.catalog.AppConstants;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;

import app.game.GameSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Records incoming game packets into an in-memory dump and saves it to a replay file. It also
 * reads such files back and feeds the packets to a Connection on a background thread.
 */
public class ReplayManager {
	
	private final GameSession board;
	/**
	 * Once the list holds more than this many snapshots, newSnapshot recycles the oldest instead
	 * of allocating.
	 */
	private final int snapshotLimit = GameSettings.replaySnapshotLimit;
	private static boolean debug;
	private Thread replayThread;
	/**
	 * Shared by recording and playback: writeDump fills it before saving, loadFile replaces it
	 * with the file's bytes, and dumpPosition is the cursor for both.
	 */
	private byte[] dump;
	private int dumpPosition = 0;
	private String filePath;
	private int frameCount = 0;
	/**
	 * Stays false through the first 25 frames, so the first snapshot is taken after 50 frames.
	 */
	private boolean primed;
	private final ArrayList<ByteBuffer> initPackets = new ArrayList<>(10);
	/**
	 * Packets 99 and 246 are added from the start; others only once a snapshot exists. updateIndex
	 * counts the kept 99/246 packets at the front that trimming has already stepped past.
	 */
	private final LinkedList<ByteBuffer> updatePackets = new LinkedList<>();
	private int updateIndex = 0;
	private Date timestamp = new Date();
	private ReplayHeader header = new ReplayHeader();
	/**
	 * Oldest first; writeDump saves from the oldest kept snapshot, followed by the update packets
	 * recorded since it.
	 */
	private final LinkedList<Snapshot> snapshots= new LinkedList<>();

	public ReplayManager(GameSession board) {
		this.board = board;
		// With an empty path, filePath stays null until takeSnapshot builds one.
		if (!GameSettings.replayPath.isEmpty()) {
			filePath = GameSettings.replayPath;
		}
	}

	/**
	 * The field order must match ReplayHeader.readHeader exactly, and the written header must fit
	 * in the 512 bytes the reader copies.
	 */
	private void writeHeader() {
		ByteBuffer headerBuffer = ByteBuffer.allocate(1024);
		headerBuffer.putInt(AppHelper.getVersionCode());
		headerBuffer.putInt(Platform.ANDROID.getValue());
		headerBuffer.putInt(AppController.protocolVersion);
		headerBuffer.putInt((int) Math.abs(board.spawnArea.left));
		headerBuffer.putInt((int)Math.abs(board.spawnArea.top));
		headerBuffer.putLong(timestamp.getTime());
		ReplayCodec.writeString(headerBuffer, AppController.serverAddress);
		ReplayCodec.writeString(headerBuffer, AppController.gameMode.toString());
		String replayName = "";
		ReplayCodec.writeString(headerBuffer, replayName);
		String replayDetailsStr = AppHelper.getVersionName() + "\n" + AppHelper.getDeviceName() + "\n" + Build.VERSION.RELEASE;
		ReplayCodec.writeString(headerBuffer, replayDetailsStr);
		String replayDescription = "";
		ReplayCodec.writeString(headerBuffer, replayDescription);
		byte flags1 = 0;
		flags1 |= PlayerListManager.hideNumbers ? 0x01 :0;
		flags1 |= GameSettings.showDebugOverlay ? 0x02 :0;
		flags1 |= GameSettings.VoiceSettings.enabled ? 0x04 :0;

		headerBuffer.put(flags1);
		headerBuffer.put((byte) 0);
		headerBuffer.put((byte) 0);
		// Guests are recorded with author id 0.
		headerBuffer.putInt(AppController.userData.isGuest() ? 0 : AppController.userData.getId());
		headerBuffer.putInt(0);
		headerBuffer.putInt(0);
		
		// dump must already have room; writeDump reserves 1024 bytes for the header when sizing
		// it.
		System.arraycopy(headerBuffer.array(), 0, dump, dumpPosition, headerBuffer.position());
		dumpPosition+=headerBuffer.position();
	}

	// Writes the packet length as two little-endian bytes followed by the packet bytes
	private void appendBuffer(ByteBuffer buffer) {
		// The size is the buffer's limit and the bytes are copied from array index 0, so only the
		// low 16 bits of the length are kept. For example, 300 bytes (0x12C) is stored as 0x2C
		// then 0x01.
		int packetSize = buffer.limit();
		byte packetSizeLo = (byte) (packetSize & 0xFF);
		byte packetSizeHi = (byte) (packetSize >> 8);
		dump[dumpPosition] = packetSizeLo;
		dump[dumpPosition + 1] = packetSizeHi;
		dumpPosition += 2;
		System.arraycopy(buffer.array(), 0, dump, dumpPosition, packetSize);
		dumpPosition += packetSize;
	}

	/**
	 * The 1500 CellSnapshot slots are allocated once and reused; cellCount tells how many hold
	 * data for the current snapshot.
	 */
	static class Snapshot {
		ArrayList<CellSnapshot> cells = new ArrayList<>(1500);
		ArrayList<ByteBuffer> extraPackets = new ArrayList<>(512);
		int cellCount = 0;
		Snapshot(){
			for(int i = 0; i < 1500; i++)
				cells.add(new CellSnapshot());
		}
	}

	/**
	 * When recycling, the oldest snapshot is reset and moved to the tail. Trimming walks
	 * updatePackets from updateIndex: it skips packets 99 and 246 and removes the rest, stopping
	 * once 25 packets with id 16 are gone.
	 */
	private Snapshot newSnapshot() {
		Snapshot snapshot;
		if(snapshots.size() > snapshotLimit) {
			snapshot = snapshots.removeFirst();
			int trimmedFrames = 0;
			int framesToTrim = 25;
			// Drop the oldest update packets covering 25 frames, keeping packets 99 and 246
			while(trimmedFrames < framesToTrim) {
				ByteBuffer update = updatePackets.get(updateIndex);
				int packetId = update.get() & 0xFF;
				if (packetId == 99 || packetId == 246) {
					updateIndex++;
				}
				else {
					if (packetId == 16)
						trimmedFrames++;
					updatePackets.remove(updateIndex);
				}
			}
			
			snapshot.cellCount = 0;		
			snapshot.extraPackets.clear();
			snapshots.add(snapshot);
			log("Recycling snapshot");
			log("updatePackets.size() = " + updatePackets.size());
		} else {
			snapshot = new Snapshot();
			snapshots.add(snapshot);
			log("Creating new snapshot");
		}
		return snapshot;
	}

	/**
	 * Starts at index 1 to skip the id byte and reads two-byte big-endian chars, the layout
	 * writeChatMessage produces. For example, F6 00 68 00 69 decodes to "hi".
	 */
	private String decodeString(ByteBuffer buffer) {
		StringBuilder text = new StringBuilder();
		for(int i = 1; i < buffer.limit(); i+=2) {
			text.append(buffer.getChar(i));
		}
		return text.toString();
	}

	/**
	 * Also resets timestamp, so the next header records this moment. Colons in the server address
	 * become commas, so host:1234 becomes host,1234 in the name.
	 */
	private String buildFilePath() {
		timestamp = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HHmmss_ddMMyy", Locale.ROOT);
		String readableTime = format.format(timestamp);
		String ipStrippedColon = AppController.serverAddress.replace(":", ",");
		String fileName = readableTime +"_"+ ipStrippedColon + "_" + AppController.gameMode.toString() + ".blobio";
		String replaysDir = AppConstants.REPLAYS_DIR;
		String filePath;
		if (replaysDir.endsWith("/")) {
			filePath = replaysDir + fileName;
		}
		else {
			filePath = replaysDir + "/" + fileName;
		}
		return filePath;
	}

	/**
	 * Produces packet 0xF5 (245): the id byte, a short cell count, then each filled cell. The
	 * allocation assumes at most 80 bytes per cell. The limit is cut to what was written so that
	 * appendBuffer stores only that many bytes.
	 */
	private ByteBuffer serializeSnapshot(Snapshot snapshot) {
		int cellCount = snapshot.cellCount;
		int bytesPerNode = 80;
		ByteBuffer buffer = ByteBuffer.allocate(cellCount * bytesPerNode + 3);
		buffer.put((byte)0xF5);
		buffer.putShort((short)cellCount);
		ArrayList<CellSnapshot> cellBuffers = snapshot.cells;
		for (int i = 0; i < cellCount; i++) {
			ReplayCodec.writeCell(cellBuffers.get(i), buffer);
		}
		buffer.limit(buffer.position());
		buffer.rewind();
		return buffer;
	}

	/**
	 * The little-endian length prefix mirrors appendBuffer. The method returns null when fewer
	 * than two bytes remain, when the length is zero or when it runs past the array's end, and
	 * null ends playback. Packet 245 is applied to board.cells here, holding the same lock
	 * takeSnapshot takes.
	 */
	private ByteBuffer readPacket()  {
		if (dumpPosition >= dump.length - 1) {
			return null;
		}
		byte lo = dump[dumpPosition++];
		byte hi = dump[dumpPosition++];
		int len = lo & 0xFF | (hi & 0xFF) << 8;
		if (len == 0 || len > dump.length - dumpPosition)
			return null;
		byte[] payload = new byte[len];
		System.arraycopy(dump, dumpPosition, payload, 0, len);
		dumpPosition += len;
		ByteBuffer buffer;
		int packetId = payload[0] & 0xFF;
		log(packetId + " " + len);
		buffer = ByteBuffer.allocate(len);
		buffer.put(payload);
		if (packetId == 245) {
			synchronized (board.cells) {
				readVisibleCells(buffer);
			}
		}
		
		return buffer;
	}
	
	private Snapshot currentSnapshot() {
		return snapshots.getFirst();
	}

	/**
	 * Absolute puts leave the position at 0. The 0xF6 id keeps the packet through update trimming,
	 * and decodeString reads it back.
	 */
	public void writeChatMessage(String message) {
		int bufferSize = message.length() * 2 + 1;
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		buffer.put(0, (byte) 0xF6);
		for(int i = 0; i < message.length(); i++) {
			buffer.putShort(1 + i*2, (short) message.charAt(i));
		}
		recordPacket(buffer);
	}
	
	/**
	 * replayLoop checks the interrupt flag each pass, and an interrupt during one of its sleeps
	 * ends it through InterruptedException.
	 */
	public void stop() {
		GameSettings.isReplay = false;
		if (replayThread != null)
			replayThread.interrupt();
	}
	
	private void startReplay(GameSocketClient gameSocketClient) {
		// loadFile adds the header length to dumpPosition, so the cursor must start at 0.
		dumpPosition = 0;
		startThread(gameSocketClient);
	}
	

	private void showReplayInfo(GameActivity gameActivity) {
		DialogHelper.showReplayInfoDialog(gameActivity, header);
	}

	public ReplayHeader getHeader() {
		return header;
	}
	
	/**
	 * While touchActive is set, the loop spins without sleeping or reading. A frame packet (16)
	 * waits 40 ms before being handled, about 25 frames per second. Packet 245 has already filled
	 * the board inside readPacket, so it only pauses a second. Packet 246 goes to handleText, and
	 * neither is passed to handlePacket.
	 */
	private void replayLoop(GameSocket connection) {
		// Taken once at thread start; it may be null, and each use below checks it.
		GameActivity gameActivity = GameActivity.instance;
		try {
			Thread.sleep(1000);
			loadFile();
			TouchView.touchActive = false;
			while (!Thread.currentThread().isInterrupted()) {
				if (TouchView.touchActive) {
					continue;
				}
				ByteBuffer packet = readPacket();
				if (packet != null) {
					int packetType = packet.array()[0] & 255;
					switch (packetType) {
						case 16:
							Thread.sleep(40);
							break;
						case 245:
							Thread.sleep(1000);
							continue;
						case 246:
							connection.handleText(decodeString(packet));
							continue;
						default:
							break;
					}
					connection.handlePacket(packet);
				} else {
					if (gameActivity != null) {
						gameActivity.uiController.postReplayEnded();
					}
					log("Replay ended");
					Thread.sleep(200);
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toaster.showLongTextArg(e.getLocalizedMessage(), 2);
		} catch (final TooNewReplayVerException e) {
			Toaster.showShortTextArg(e.getMessage(), 2);
			if (gameActivity != null) {
				Runnable tooNewRunnable = new Runnable() {
					@Override
					public void run() {
						showReplayInfo(gameActivity);
					}
				};
				gameActivity.runOnUiThread(tooNewRunnable);
			}	
		} catch (Exception e) {
			Toaster.showLongTextArg("Something went wrong: " + e.toString(), 2);
		}
		
	}
	
	
	/**
	 * No snapshot exists until 50 frames have been recorded, so an earlier save writes nothing.
	 */
	public void saveReplay() {
		if (snapshots.size() > 0) {
			writeDump();
		}
		else {
			log("NO SNAPSHOTS");
		}
	}
	
	
	
	/**
	 * The content URI, when set, takes priority over filePath. Its stream is read to the end.
	 */
	private void loadFile() throws IOException {
		if (GameSettings.avatarUri != null) {			
			InputStream inStream = AppController.getAppContext().getContentResolver().
					openInputStream(GameSettings.avatarUri);			
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				// Reads in 8 KB chunks until read returns -1.
				for (int read; (read = inStream.read(chunk)) != -1; ) {
					bytes.write(chunk, 0, read);
				}
				dump = bytes.toByteArray();
				log("Loaded from URI " + dump.length + " bytes " + URLDecoder.decode(GameSettings.avatarUri.toString()));
				dumpPosition += header.readHeader(dump);
				GameSettings.replayClientVersion = header.clientVersion;
				log("BODY:");
			} finally {
				inStream.close();
			}
			
		} else {
			try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
				// The file length is cast to int, so the whole file is read into one array.
				int length = (int) file.length();
				dump = new byte[length];
				file.readFully(dump);
				log("Loaded from file " + length + " bytes " + filePath);
				dumpPosition += header.readHeader(dump);
				GameSettings.replayClientVersion = header.clientVersion;
				log("BODY:");
			}
		}
	}
	
	public void play(GameSocketClient gameSocketClient) {
		// Both threads would share dump and dumpPosition, so the old thread must finish before
		// startReplay resets the cursor.
		stopThenRun(() -> startReplay(gameSocketClient));
	}
	
	private static void log(String loggable) {
		if (debug) {
			System.out.println("REPLAY " + loggable);
		}
	}
	
	public void startThread(GameSocket connection) {
		replayThread = new Thread(() -> replayLoop(connection));
		replayThread.start();
	}
	
	/**
	 * Synchronized on this, as writeDump is, so a save never sees the lists mid-update. The
	 * 25-frame check runs before this packet is counted, so the snapshot is taken when the packet
	 * after the 25th frame packet arrives.
	 */
	public void recordPacket(ByteBuffer buffer) {
		synchronized (this) {
			// A snapshot is taken every 25 frames, skipping the first time
			if (frameCount == 25) {
				if (primed) {
					takeSnapshot();
				}
				else {
					primed = true;
				}
				frameCount = 0;
			}

			int packetId = buffer.get(0) & 0xFF;

			switch (packetId) {
				case 99:
				case 246:
					updatePackets.add(buffer);
					break;
				// Ids 64 and 101 are kept for the whole session and written before any snapshot.
				case 64:
				case 101:
					initPackets.add(buffer);
					break;
				default:
					if (snapshots.size() > 0) {
						updatePackets.add(buffer);
					}
			}
			
			if (buffer.get(0) == 16) {
				frameCount++;
			}
		}
	}

	/**
	 * A packet shorter than 3 bytes (id plus count) is ignored. Cells are read until the count or
	 * the bytes run out, and null results are skipped. updateCamera is then called 120 times.
	 */
	private void readVisibleCells(ByteBuffer packet) {
		log("READING VISIBLE CELLS:");
		packet.rewind();
		if (packet.remaining() < 3) {
			return;
		}
		packet.get(); short cellsToRead = packet.getShort();
		for (int i = 0; i < cellsToRead && packet.hasRemaining(); i++) {
			Cell cell = ReplayCodec.readCell(packet);
			if (cell != null) {
				log(cell.toString());
				board.trackCell(cell);
			}
		}
		for (int i = 0; i < 120; i++)
			board.updateCamera();
	}

	/**
	 * The size is 1024 bytes for the header, plus every packet's capacity and 2 prefix bytes per
	 * packet, plus 10%. For example, 3 init packets of 100 bytes, a 503-byte snapshot and 10
	 * updates of 50 bytes give 2327 + 28 = 2355, and 2355 × 1.1 = 2590. A dump that is already
	 * large enough is reused.
	 */
	private void writeDump() {
		synchronized (this) {
			Snapshot snapshot = currentSnapshot();
			ByteBuffer snapshotBuffer = serializeSnapshot(snapshot);
			int newDumpSize = 1024;
			for(ByteBuffer buffer : initPackets) {
				newDumpSize += buffer.capacity();
			}
			for (ByteBuffer buffer : snapshot.extraPackets) {
				newDumpSize += buffer.capacity();
			}
			newDumpSize += snapshotBuffer.capacity();
			for (ByteBuffer buffer : updatePackets) {
				newDumpSize += buffer.capacity();
			}
			// Each packet also takes a 2-byte length prefix.
			newDumpSize += 2 * (initPackets.size() + snapshot.extraPackets.size() + 1 + updatePackets.size());
			int possibleMaxDumpSize = (int) (newDumpSize * 1.1);
			log("newDumpSize = " + possibleMaxDumpSize);
			if (dump == null || possibleMaxDumpSize > dump.length) {
				log("CREATING NEW DUMP");
				dump = new byte[possibleMaxDumpSize];
			}
			else {
				log("RECYCLING OLD DUMP");
			}
			// File order: header, init packets, the snapshot's extra packets, the cell snapshot,
			// then update packets. Playback rebuilds state in this order. Each save writes the
			// file from the start.
			dumpPosition = 0;
			writeHeader();
			for (ByteBuffer buffer : initPackets) {
				appendBuffer(buffer);
			}
			for (ByteBuffer buffer : snapshot.extraPackets) {
				appendBuffer(buffer);
			}
			appendBuffer(snapshotBuffer);
			for (ByteBuffer buffer : updatePackets) {
				appendBuffer(buffer);
			}
			
			File dirs = new File(AppConstants.REPLAYS_DIR);
			if (dirs.exists() || dirs.mkdirs()) {
				try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
			        // Only the bytes written this time are saved, so stale data left in a reused
			        // dump is not written.
			        outputStream.write(dump, 0, dumpPosition);
					log("newDumpSize = " + possibleMaxDumpSize);
			        log("Saved to file " + dumpPosition + " bytes " + filePath);
			        Toaster.showShortTextArg(AppController.getInstance().getString(R.string.replay_saved), 1);
				} catch (IOException e) {
					e.printStackTrace();
					Toaster.showShortText(e.getMessage());
				}
			}
			else {
				Toaster.showShortText("Can't create folder for replays!");
			}
		}
	}
	
	/**
	 * If join is interrupted, the runnable still runs from the catch block.
	 */
	private void stopThenRun(Runnable runnable) {
		try {
			// The runnable still runs if this thread is interrupted while joining.
			if (replayThread != null) {
				replayThread.interrupt();
				replayThread.join();
			}
			runnable.run();
		} catch (InterruptedException e) {
			e.printStackTrace();
			runnable.run();
		}
	}

	private void takeSnapshot() {
		// Each snapshot takes a fresh, time-named path, so the next save goes to a new file.
		filePath = buildFilePath();
		dumpPosition = 0;
		Snapshot snapshot = newSnapshot();
		snapshot.extraPackets.addAll(ReplayCodec.buildVisiblePackets(board.visibleIds));
		synchronized (board.cells) {
			// The board can hold more cells than the 1500 preallocated slots, so the missing slots
			// are added first.
			int missingSlots = board.cells.size() - snapshot.cells.size();
			if(missingSlots > 0) 
				for(int i = 0; i < missingSlots; i++)
					snapshot.cells.add(new CellSnapshot());
			log("snapshotVisibleNodes cells count:" + board.cells.size());
			int cellCount = 0;
			for(int i = 0; i < board.cells.size(); i++) {
				Cell cell = board.cells.get(i);
				// Merging cells are skipped; the others fill the slots from the first one on.
				if (cell.merging)
					continue;
				snapshot.cells.get(cellCount++).copyFrom(cell);
			}
			snapshot.cellCount = cellCount;
		}
	}
}
