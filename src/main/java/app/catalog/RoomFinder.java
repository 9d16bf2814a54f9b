package app.catalog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.GameMode;
import app.model.ServerInfo;

import app.api.ApiClient;
import app.api.ApiService;
import app.api.ResponseParser;

/**
 * Finds a room by its game port on the TS2v2 server.
 */
public class RoomFinder {
    /**
     * Maps keys to servers; which one is current is chosen once, when the object is built.
     */
    HashMap<String, ServerInfo> rooms;
    private final ServerInfo currentRoom;

    public RoomFinder(HashMap<String, ServerInfo> rooms){
        this.rooms = rooms;
        // currentRoom is always null when this line runs, so the field gets the first TS2v2 server
        // found, or null if none.
        this.currentRoom = getCurrentRoom();
    }

    public void requestRoom(String ipGamePort, final RoomCallback callback){
        // Expects "host:port"; input without a colon throws ArrayIndexOutOfBoundsException.
        String[] parts = ipGamePort.split(":");
        String validIp = parts[0];
        String port = parts[1];

        ServerInfo currentServer = getCurrentRoom();
        if(currentServer != null) {
            if (isCurrentServer(ipGamePort)) {
                findRoomByName(currentServer, port, callback);
            } else {
	            // A different host counts as not found; there is no lookup on other servers.
	            callback.onRoomFound(null);
            }
        } else {
	        callback.onRoomFound(null);
            // No server known yet, so this reports not found and starts a server list load.
            ApiService.loadServers(null);
        }
    }

    public interface RoomCallback {
        void onRoomFound(ServerInfo room);
    }

    /**
     * Returns the stored room, or the first TS2v2 server if none is stored.
     */
    public ServerInfo getCurrentRoom() {
        if(this.currentRoom == null){
            // HashMap order is unspecified, so with several TS2v2 servers the choice is arbitrary.
            for(Map.Entry<String, ServerInfo> room : rooms.entrySet()) {
                if(room.getValue().gameMode == GameMode.TS2v2) return room.getValue();
            }
        }
        return this.currentRoom;
    }

    public boolean isCurrentServer(String ipGamePort){
        if(currentRoom == null) return false;
        String validIp = ipGamePort.split(":")[0];
        // Compares the host only; the port is ignored.
        return currentRoom.host.equals(validIp);
    }

    /**
     * Checks matchmaker server for finding room
     */
    private void findRoomByName(ServerInfo serverInfo, final String gamePort, final RoomCallback callback){
        // The API port is the stats port read as an int minus one, e.g. "8081" gives 8080. A
        // stats port that is not numeric throws.
        final int PORT_API = Integer.parseInt(serverInfo.statsPort) - 1;
        ApiClient.get("http://" + serverInfo.host + ":" + PORT_API + "/", new ApiClient.ResponseListener() {
            @Override public void onResult(JSONObject json) {
                try {
                    JSONArray jsonArray = json.getJSONArray("rooms");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        ServerInfo room = ResponseParser.parseRoom(jsonObj);
                        if(room != null && room.gamePort.equals(gamePort)) {
                            callback.onRoomFound(room);
                            return;
                        }
                    }
                    // Reports null when no room matches, and on a JSON error.
                    callback.onRoomFound(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onRoomFound(null);
                }
            }
        });

    }
}
