/*
 * Enumerates server regions with numeric ids and resolves them from an id, a name or a server
 * address, falling back to UNKNOWN. getHost picks a hostname per region and passes it through
 * Hosts.get. warnIfOtherRegion compares this region with GameSettings.serverRegion. toString
 * prints UNKNOWN as "UN".
 */
package app.model;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.catalog.GameSettings;
import app.net.Hosts;
import app.support.Toaster;
import app.support.Toasteroid;

public enum Region {
	UNKNOWN(0),
	AF(1), // Africa
	AN(2), // Antarctica
	AS(3), // Asia
	EU(4), // Europe
	NA(5), // North America
	OC(6), // Oceania
	SA(7), // South America
	ME(8); // Middle East

	private int id;

	Region(int id) {
		this.id = id;
	}

	public static Region fromId(int id) {
		for (Region region : values()) {
			if (region.getId() == id) {
				return region;
			}
		}
		return UNKNOWN;
	}

	public static Region fromName(String name) {
		for (Region region : values()) {
			// Matches the overridden toString exactly and case-sensitively. "EU" gives EU, while
			// "eu" and "UNKNOWN" both fall through to UNKNOWN.
			if (region.toString().equals(name)) {
				return region;
			}
		}
		return UNKNOWN;
	}

	public static Region regionOfServer(String server) {
		Region res = Region.UNKNOWN;
		// The server string is looked up as a key of AppController.serversByIp; an unlisted server
		// gives UNKNOWN.
		ServerInfo serverInfo = AppController.serversByIp.get(server);
		if (serverInfo != null) {
			res = serverInfo.mapType.region;
		}
		return res;
	}

	public String getHost() {
		// The EU host is also the result for every region without its own case, including AF, AN,
		// OC and UNKNOWN.
		String host = "eu.game-server.example"; // EU
		switch (this) {
			case NA:
				host = "na.game-server.example";
				break;
			case AS:
				host = "as.game-server.example";
				break;
			case SA:
				host = "sa.game-server.example";
				break;
			case ME:
				host = "me.game-server.example";
				break;
		}
		return Hosts.get(host);
	}

	public int getId() {
		return id;
	}

	public String getDisplaySuffix() {
		String displayRegion;
		switch (this) {
			case UNKNOWN:
				displayRegion = "UN";
				break;
			default:
				// super.toString is the constant name, so the suffix matches toString, for example
				// " [EU]" or " [UN]".
				displayRegion = super.toString();
				break;
		}
		return " [" + displayRegion + "]";
	}

	public void warnIfOtherRegion() {
		// UNKNOWN never triggers the warning, even when it differs from the configured server
		// region.
		if (this != UNKNOWN) {
			if (this != GameSettings.serverRegion) {
				Toaster.showLongTextArg(AppController.getAppContext().getString(R.string.join_different_region), Toasteroid.WARNING);
			}
		}
	}

	@Override
	public String toString() {
		String out;
		switch (this) {
			case UNKNOWN:
                out = "UN";
                break;
			default:
                out = super.toString();
				break;
		}
		return out;
	}
}
