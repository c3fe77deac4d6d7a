package ren.chegulu.app.util;

import java.util.Vector;

public final class PlateNumberUtil {

	public static boolean isValidPlateNumber(String plateNumber) {
		if (plateNumber == null || plateNumber.length() != 7) {
			return false;
		}

		String prov = "\u4eac\u6d25\u6caa\u6e1d\u7ca4\u9c81\u82cf\u6d59\u5180\u8c6b\u5ddd\u8fbd\u664b\u4e91\u6e58\u7696\u9102\u9655\u95fd\u8499\u9ed1\u6842\u5409\u8d63\u65b0\u8d35\u7518\u5b81\u743c\u9752\u85cf";
		if (prov.indexOf(plateNumber.charAt(0)) == -1) {
			return false;
		}

		String chars = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
		for (int i = 1; i < plateNumber.length(); ++i) {
			if (chars.indexOf(plateNumber.charAt(i)) == -1) {
				return false;
			}
		}

		return true;
	}

	public static boolean containsSimilarPlate(Vector<String> plates,
			String plateNumber) {
		boolean similar = false;
		for (String plate : plates) {
			// Counts position-by-position matches against each stored plate; sharing at least four
			// of the seven positions makes the input similar. A null input or one that is not
			// seven characters never matches.
			int same = 0;
			if (plateNumber != null && plateNumber.length() == 7
					&& plateNumber.length() == plate.length()) {
				for (int i = 0; i < 7; ++i) {
					if (String.valueOf(plateNumber.charAt(i)).equals(
							String.valueOf(plate.charAt(i)))) {
						++same;
					}
				}
			}
			if (same >= 4) {
				similar = true;
			}
		}
		return similar;
	}

}
