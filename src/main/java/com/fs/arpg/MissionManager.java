package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Every mission of the game, from the mission resource (short count, then for each: short kind
 * and that kind's record). Scripts find, accept and fail them; update() lets the accepted ones
 * check themselves, which completes them and shows their awards.
 */
public class MissionManager {
	static MissionManager instance;

	/** Every mission, in the order of the resource. */
	Mission[] missions;

	public static MissionManager getInstance() {
		if (instance == null) {
			instance = new MissionManager();
		}
		return instance;
	}

	private MissionManager() {
		// The resource is read as soon as the manager is first asked for.
		initMissions();
	}

	/**
	 * A new mission of a kind: 0 Mission, 1 KillMission, 2 ChatMission, 3 MoveMission,
	 * 4 TrueItemMission, 5 CombinedMission.
	 */
	public static Mission createMission(int kind) {
		switch (kind) {
		case 1:
			return new KillMission();
		case 2:
			return new ChatMission();
		case 3:
			return new MoveMission();
		case 4:
			return new TrueItemMission();
		case 5:
			return new CombinedMission();
		}
		// Kind 0 and any unknown kind both give a plain Mission.
		return new Mission();
	}

	/**
	 * Updates every accepted mission; one that is done shows its awards (Mission.getAward) and is
	 * accepted no more.
	 */
	public void update() {
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].available) {
				missions[i].update();
			}
		}
	}

	public Mission[] getMainMission() {
		return getMissions(true);
	}

	/**
	 * The side missions, or null when there are none.
	 */
	public Mission[] getSubMissions() {
		Mission[] subs = getMissions(false);
		// Unlike getMainMission, which may return an empty array, this gives null for an empty
		// list, so callers must check for null.
		return subs.length == 0 ? null : subs;
	}

	private Mission[] getMissions(boolean main) {
		int count = 0;
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].isMain == main) {
				count++;
			}
		}
		Mission[] list = new Mission[count];
		count = 0;
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].isMain == main) {
				list[count++] = missions[i];
			}
		}
		return list;
	}

	/**
	 * The map where the accepted main mission is to be done next, or -1 when none is accepted.
	 */
	public int getMainMissionMapID() {
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].isMain && missions[i].available) {
				// The first accepted main mission, in resource order, decides the map.
				return missions[i].getMissionFinishMapId();
			}
		}
		return -1;
	}

	/**
	 * The mission with this id, or null.
	 */
	public Mission getMission(int id) {
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].id == id) {
				return missions[i];
			}
		}
		return null;
	}

	public void acceptMission(int id) {
		// An unknown id makes getMission return null, and then the next line throws a
		// NullPointerException. Accepting again runs init again.
		Mission m = getMission(id);
		m.available = true;
		m.init();
	}

	public void failMission(int id) {
		Mission m = getMission(id);
		m.isFail = true;
		m.available = false;
	}

	/** Every mission back to not accepted, for a new game: they are loaded afresh. */
	public void initMissions() {
		try {
			DataInputStream in = Util.open("/missions");
			missions = new Mission[in.readShort()];
			for (int i = 0; i < missions.length; i++) {
				missions[i] = createMission(in.readShort());
				missions[i].load(in);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error no mission is kept, so every loop over missions runs zero times.
			missions = new Mission[0];
		}
	}

	public void saveMissions(DataOutputStream out) throws IOException {
		// No count is written. readMissions depends on the resource giving the same missions in
		// the same order.
		for (int i = 0; i < missions.length; i++) {
			missions[i].saveMission(out);
		}
	}

	/**
	 * Reads the state saveMissions wrote into freshly loaded missions.
	 */
	public void readMissions(DataInputStream in) throws IOException {
		// The missions are loaded afresh first, so the saved state is read into the resource's
		// definitions.
		initMissions();
		for (int i = 0; i < missions.length; i++) {
			missions[i].readMission(in);
		}
	}
}
