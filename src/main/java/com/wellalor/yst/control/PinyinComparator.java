package com.wellalor.yst.control;

import com.wellalor.yst.model.CardInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序: cards by their sort letter A-Z, the cards under "#" last.
 */
public class PinyinComparator implements Comparator<CardInfo> {

	@Override
	public int compare(CardInfo o1, CardInfo o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			return Boolean.compare(other1, other2);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
