/*
 * Turns the text of a scanned contact code into a CardInfo, MECardInfo or VCardInfo, with one
 * method per format. Each method splits the text into segments on ';' (VCardDe also splits on line
 * breaks). It then picks segments by their leading tag and stores what follows the tag. Unknown
 * tags are ignored, and a later segment with the same tag overwrites an earlier one, except where
 * values are joined with commas. Every stored value has each '%' turned into ';', the character
 * that cannot stay inside a segment. VCardDe uses valueIndex to skip parameter segments and reach
 * the one holding the value.
 */
package com.wellalor.yst.util;

import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.model.MECardInfo;
import com.wellalor.yst.model.VCardInfo;

/*
 * 卡包解密类
 */

public class CardDecrypt {
	/*
	 * 传递一个 Card的扫描字符串，解密后得到CardInfo实体类并返回
	 */
	public CardInfo CardDe(String text) {
		CardInfo mCardInfo = new CardInfo();

		// A null text throws here; an empty text gives one empty segment and a CardInfo with
		// nothing set.
		String str[] = text.split(";");

		for (int i = 0; i < str.length; i++) {
			// The first segment carries the header and the name: in "CARD:N:Zhang" the first 'N'
			// is at index 5, and +2 skips "N:", giving "Zhang".
			if (str[i].startsWith("CARD")) {
				mCardInfo.setN(str[i]
						.substring(str[i].indexOf("N") + 2).replace('%', ';'));

			} else if (str[i].startsWith("TIL")) {
				// The offset is the tag length plus one for the separator, e.g. "TIL:Manager" has
				// the tag at 0, so substring(4) gives "Manager".
				mCardInfo.setTIL(str[i].substring(str[i].indexOf("TIL")+4).replace('%', ';'));

			} else if (str[i].startsWith("DIV")) {
				mCardInfo.setDIV(str[i].substring(str[i].indexOf("DIV")+4).replace('%', ';'));

			} else if (str[i].startsWith("COR")) {
				mCardInfo.setCOR(str[i].substring(str[i].indexOf("COR")+4).replace('%', ';'));

			} else if (str[i].startsWith("ADR")) {
				mCardInfo.setADR(str[i].substring(str[i].indexOf("ADR")+4).replace('%', ';'));

			} else if (str[i].startsWith("ZIP")) {
				mCardInfo.setZIP(str[i].substring(str[i].indexOf("ZIP")+4).replace('%', ';'));

			} else if (str[i].startsWith("TEL")) {
				mCardInfo.setTEL(str[i].substring(str[i].indexOf("TEL")+4).replace('%', ';'));

			} else if (str[i].startsWith("M")) {
				// Any segment starting with 'M' that no earlier branch took lands here, and two
				// characters are skipped, e.g. "M:13800000000" gives "13800000000".
				mCardInfo.setM(str[i].substring(str[i].indexOf("M")+2).replace('%', ';'));

			} else if (str[i].startsWith("FAX")) {
				mCardInfo.setFAX(str[i].substring(str[i].indexOf("FAX")+4).replace('%', ';'));

			} else if (str[i].startsWith("EMAIL")) {
				mCardInfo.setEMAIL(str[i].substring(str[i].indexOf("EMAIL")+6).replace('%', ';'));

			} else if (str[i].startsWith("URL")) {
				mCardInfo.setURL(str[i].substring(str[i].indexOf("URL")+4).replace('%', ';'));

			} else if (str[i].startsWith("NBC")) {
				mCardInfo.setNBC(str[i].substring(str[i].indexOf("NBC")+4).replace('%', ';'));

			} else if (str[i].startsWith("UE0")) {
				// The UE0, UE1 and UE2 tags are stored through setUE1, setUE2 and setUE3
				// respectively.
				mCardInfo.setUE1(str[i].substring(str[i].indexOf("UE0")+4).replace('%', ';'));

			} else if (str[i].startsWith("UE1")) {
				mCardInfo.setUE2(str[i].substring(str[i].indexOf("UE1")+4).replace('%', ';'));

			} else if (str[i].startsWith("UE2")) {
				mCardInfo.setUE3(str[i].substring(str[i].indexOf("UE2")+4).replace('%', ';'));

			}
		}
		return mCardInfo;
	}

	
	/*
	 * 传递一个 MeCard的扫描字符串，解密后得到MeCard实体类并返回
	 */
	public MECardInfo MeCardDe(String text) {
		MECardInfo mecardinfo = new MECardInfo();

		String str[] = text.split(";");

		for (int i = 0; i < str.length; i++) {
			// In "MECARD:N:Li" the first 'N' is at index 7, and +2 gives "Li".
			if (str[i].startsWith("MECARD")) {
				mecardinfo
						.setN(str[i].substring(str[i].indexOf("N") + 2).replace('%', ';'));

			} else if (str[i].startsWith("ADR")) {
				mecardinfo.setADR(str[i].substring(str[i].indexOf("ADR")+4).replace('%', ';'));

			} else if (str[i].startsWith("TEL")) {
				// 多个电话判断
				if (mecardinfo.getTEL() != null) {
					// Repeated TEL segments are joined with commas, so "TEL:1;TEL:2" gives "1,2".
					mecardinfo.setTEL(mecardinfo.getTEL() + ","
							+ str[i].substring(str[i].indexOf("TEL")+4).replace('%', ';'));
				} else {
					mecardinfo.setTEL(str[i].substring(str[i].indexOf("TEL")+4)
							.replace('%', ';'));
				}
			} else if (str[i].startsWith("EMAIL")) {
				// 多个邮箱判断
				if (mecardinfo.getEMAIL() != null) {
					// Same comma joining as TEL; the offset 6 skips "EMAIL:".
					mecardinfo.setEMAIL(mecardinfo.getEMAIL()
							+ ","
							+ str[i].substring(str[i].indexOf("EMAIL")+6).replace('%', ';'));
				} else {
					mecardinfo.setEMAIL(str[i].substring(
							str[i].indexOf("EMAIL")+6).replace('%', ';'));
				}
			} else if (str[i].startsWith("URL")) {
				mecardinfo.setURL(str[i].substring(str[i].indexOf("URL")+4).replace('%', ';'));

			} else if (str[i].startsWith("NOTE")) {
				mecardinfo.setNOTE(str[i].substring(str[i].indexOf("NOTE")+5).replace('%', ';'));

			} else if (str[i].startsWith("BDAY")) {
				mecardinfo.setBDAY(str[i].substring(str[i].indexOf("BDAY")+5).replace('%', ';'));

			} else if (str[i].startsWith("NICKNAME")) {
				// The offset 9 skips "NICKNAME:"; NOTE and BDAY above skip five characters for the
				// same reason.
				mecardinfo.setNICKNAME(str[i].substring(str[i].indexOf("NICKNAME")+9).replace('%', ';'));

			}
		}

		return mecardinfo;
	}

	/*
	 * 传递一个 VCard的扫描字符串，解密后得到VCard实体类并返回
	 */
	public VCardInfo VCardDe(String text) {
		VCardInfo vCardinfo = new VCardInfo();

		// Each field of a multi-line vCard starts on its own line.
		String str[] = text.split(";|\r?\n");

		for (int i = 0; i < str.length; i++) {
			// Only a segment starting exactly with "N:" is the name; "FN:..." and "NOTE:..." do
			// not match.
			if (str[i].startsWith("N:")) {
				vCardinfo.setN(str[i]
						.substring(str[i].indexOf("N:") + 2).replace('%', ';'));

			} else if (str[i].startsWith("ADR")) {
				// For "ADR;TYPE=WORK:;;Street;City;;100;CN" the segments are "ADR", "TYPE=WORK:",
				// "", "Street", "City", "", "100", "CN", and k lands on index 1.
				int k = valueIndex(str, i);
				// The -1 limit keeps the empty piece after the colon, so sourceStrArray has length
				// 2 and [1] is "" here.
				String[] sourceStrArray = str[k].split(":", -1);
				String aString = "";

				// An empty first component (the post-office box, mostly empty) still gives the rest.
				if (sourceStrArray.length > 1) {
					aString += sourceStrArray[1];
					// Up to six following segments are appended with no separator. In the example
					// 1+6 = 7 < 8, so j runs 2 to 7, giving "StreetCity100CN". With fewer segments
					// left, it takes all of them to the end.
					if ((k + 6) < str.length) {
						for (int j = k + 1; j < k + 7; j++) {
							aString += str[j];
						}
					} else {
						for (int j = k + 1; j < str.length; j++) {
							aString += str[j];
						}
					}

				}
				vCardinfo.setADR(aString.replace('%', ';'));

			} else if (str[i].startsWith("TEL")) {
				// The value is the piece between the first and second colon: "TEL;TYPE=CELL:123"
				// gives segments "TEL" and "TYPE=CELL:123", so the value is "123".
				String[] sourceStrArray = str[valueIndex(str, i)].split(":", -1);

				// 多个电话判断
				if (vCardinfo.getTEL() != null) {
					vCardinfo.setTEL(vCardinfo.getTEL()+ "," + sourceStrArray[1].replace('%', ';'));
				} else {
					vCardinfo.setTEL(sourceStrArray[1].replace('%', ';'));
				}

			} else if (str[i].startsWith("EMAIL")) {
				// Keeps everything after the first colon; with no colon, indexOf gives -1 and the
				// whole segment is kept. A later EMAIL overwrites an earlier one, unlike TEL.
				String v = str[valueIndex(str, i)];
				vCardinfo.setEMAIL(v.substring(v.indexOf(':') + 1).replace('%', ';'));

			} else if (str[i].startsWith("URL")) {
				String v = str[valueIndex(str, i)];
				vCardinfo.setURL(v.substring(v.indexOf(':') + 1).replace('%', ';'));

			} else if (str[i].startsWith("ORG")) {
				String v = str[valueIndex(str, i)];
				vCardinfo.setORG(v.substring(v.indexOf(':') + 1).replace('%', ';'));

			} else if (str[i].startsWith("TITLE")) {
				String v = str[valueIndex(str, i)];
				vCardinfo.setTITLE(v.substring(v.indexOf(':') + 1).replace('%', ';'));

			}
		}
		return vCardinfo;
	}

	/*
	 * 字段的值所在的分段：字段名后的参数（如 TYPE=WORK）各占一段，值在第一个含冒号的分段里冒号之后
	 */
	private static int valueIndex(String[] str, int i) {
		// Walks forward until a segment contains ':' or the last segment is reached, returning
		// that index even if no colon was found; a segment that already has a colon returns i
		// unchanged.
		while (str[i].indexOf(':') < 0 && i + 1 < str.length) {
			i++;
		}
		return i;
	}
}
