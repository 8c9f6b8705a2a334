/*
 * Lists the user's cards from DBService in a swipe list, sorted by the first letter of each name's
 * spelling, with a side bar that jumps to a letter and a search box that filters as the user
 * types. onResume reloads through getData. getData and filterData each build a new SwipeAdapter
 * over generalList or filterDateList and set it on the list. Item clicks and swipe deletions both
 * index into filterDateList, which is the list the current adapter shows. A deletion removes the
 * database row, the card's image file and the list entry.
 */
package com.wellalor.yst.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.SwipeAdapter;
import com.wellalor.yst.control.PinyinComparator;
import com.wellalor.yst.control.SideBar;
import com.wellalor.yst.control.SwipeListView;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.CharacterParser;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardActivity extends Activity {

	private SwipeListView myList;
	private PopupWindow myPopupWindow;
	private RelativeLayout renewadd;
	private RelativeLayout rescan;
	/**
	 * The full, sorted list of cards, replaced on every reload in onResume and getData.
	 */
	private ArrayList<CardInfo> generalList;// 得到的数据
	private SwipeAdapter swipeAdapter;
	private SideBar sideBar;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * The list the current adapter shows; with an empty filter it is the same object as
	 * generalList.
	 */
	private List<CardInfo> filterDateList;// 搜索框中搜索过后的对象
	private EditText searchEt;
	private ImageView ivback;
	private ImageView ivadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_four_view);
		myList = (SwipeListView) this.findViewById(R.id.card_four_list);
		pinyinComparator = new PinyinComparator();
		generalList = new ArrayList<CardInfo>();
		// Starts over an empty list; the cards are filled in by onResume through getData.
		swipeAdapter = new SwipeAdapter(this, generalList,
				myList.getRightViewWidth());

		View contentView = LayoutInflater.from(CardActivity.this).inflate(
				R.layout.four_popupwindows, null, false);
		renewadd = (RelativeLayout) contentView.findViewById(R.id.nomal_r1);
		rescan = (RelativeLayout) contentView.findViewById(R.id.nomal_r2);

		renewadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardActivity.this,
						CreateCardActivity.class);
				startActivity(intent);
				myPopupWindow.dismiss();
			}
		});
		rescan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myPopupWindow.dismiss();
			}
		});

		// The popup is 120 by 90 dp, converted to pixels for the screen through dip2px.
		myPopupWindow = new PopupWindow(contentView, dip2px(this, 120),
				dip2px(this, 90), true);
		myPopupWindow.setOutsideTouchable(true);
		myPopupWindow.setTouchable(true);
		myPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		myList.setAdapter(swipeAdapter);

		characterParser = CharacterParser.getInstance();
		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no card has that letter, and the list then
				// stays where it is.
				int position = swipeAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					myList.setSelection(position);
				}

			}
		});

		searchEt = (EditText) this.findViewById(R.id.card_four_sousuok);

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change of text rebuilds the filtered list and sets a new adapter.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		ivback = (ImageView) this.findViewById(R.id.four_back);
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CardActivity.this.finish();
			}
		});

		ivadd = (ImageView) this.findViewById(R.id.four_add);
		ivadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offsets move the popup 90 dp left and 5 dp down from the add icon; at a density
				// of 2.0 that is -180 and 10 pixels.
				myPopupWindow.showAsDropDown(ivadd, 0 - dip2px(CardActivity.this, 90), dip2px(CardActivity.this, 5));

			}
		});

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CardActivity.this,
						CardMoreActivity.class);
				Bundle bundle = new Bundle();
				// Reads filterDateList because that is the list on screen, so positions match the
				// rows shown.
				bundle.putSerializable("tmxx", filterDateList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				// Clearing the search fires onTextChanged, which calls filterData("") and shows
				// the full list again.
				CardActivity.this.searchEt.setText("");
			}
		});
	}

	/**
	 * This builds a new sorted list and adapter when cards exist. With no cards the list is shown
	 * empty and a toast is shown.
	 */
	private List<CardInfo> getData() {
		// A null result and an empty list both take the else branch.
		List<CardInfo> cardInfos = DBService.getMyCard();
		if (cardInfos != null && cardInfos.size() > 0) {
			generalList = new ArrayList<CardInfo>();
			generalList.addAll(cardInfos);
			// filledData sets the sort letters in place and returns the same list, so the cast
			// holds.
			generalList = (ArrayList<CardInfo>) filledData(generalList);
			Collections.sort(generalList, pinyinComparator);
			filterDateList = generalList;
			swipeAdapter = new SwipeAdapter(this, generalList,
					myList.getRightViewWidth());
			swipeAdapter
					.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
						@Override
						public void onRightItemClick(View v, final int position) {
							// getChildAt counts only rows on screen, so the position is made
							// relative to the first visible row; position 12 with row 10 first
							// visible gives child 2.
							myList.deleteItem(myList.getChildAt(position
									- myList.getFirstVisiblePosition()));
							DBService.deleteWdCard(generalList.get(position)
									.getID());
							File file = new File(generalList.get(position)
									.getImage());
							file.delete();
							generalList.remove(position);
							swipeAdapter.notifyDataSetChanged();
							Toast.makeText(CardActivity.this, "删除成功！",
									Toast.LENGTH_LONG).show();
						}
					});
			myList.setAdapter(swipeAdapter);
			swipeAdapter.notifyDataSetChanged();
		} else {
			// generalList was just reset to empty in onResume, so this sets an empty adapter and
			// clears filterDateList as well.
			filterData("");
			Toast.makeText(this, "没有名片！", Toast.LENGTH_SHORT).show();
		}
		return cardInfos;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Resetting first keeps cards deleted elsewhere from showing if the database now returns
		// none.
		generalList = new ArrayList<CardInfo>();
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private List<CardInfo> filledData(List<CardInfo> date) {
		for (int i = 0; i < date.size(); i++) {
			CardInfo citemInfo = date.get(i);
			String name = citemInfo.getN();
			String pinyin = characterParser.getSpelling(name);
			// The first letter of the spelling is uppercased, so a spelling starting with "z"
			// gives "Z", and anything outside A to Z falls into "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				citemInfo.setSortLetters(sortString.toUpperCase());
			} else {
				citemInfo.setSortLetters("#");
			}
		}
		return date;

	}

	private void filterData(String filterStr) {
		filterDateList = new ArrayList<CardInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = generalList;
		} else {
			filterDateList.clear();
			for (CardInfo sortModel : generalList) {
				String name = sortModel.getN();
				// A card matches if its name contains the text or its full spelling begins with
				// it, comparing the strings as given.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		swipeAdapter = new SwipeAdapter(this, filterDateList,
				myList.getRightViewWidth());
		swipeAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, final int position) {
				myList.deleteItem(myList.getChildAt(position
						- myList.getFirstVisiblePosition()));
				DBService.deleteWdCard(filterDateList.get(position).getID());
				File file = new File(filterDateList.get(position).getImage());
				file.delete();
				// with an empty filter both names refer to the same list
				if (filterDateList != generalList) {
					// The ID is read before the entry is removed below, since the removal shifts
					// the list.
					removeFromGeneralList(filterDateList.get(position).getID());
				}
				filterDateList.remove(position);
				swipeAdapter.notifyDataSetChanged();
				Toast.makeText(CardActivity.this, "删除成功！", Toast.LENGTH_LONG)
						.show();
			}
		});
		myList.setAdapter(swipeAdapter);
		swipeAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the entries of generalList whose ID equals the given one, keeping the full list in
	 * step with a deletion made in a filtered view.
	 */
	private void removeFromGeneralList(String ID) {
		for (int i = 0; i < generalList.size(); i++) {
			if (generalList.get(i).getID().equals(ID)) {
				generalList.remove(i);
			}
		}
	}

	/**
	 * Converts dp to pixels by rounding dp times density half up; 90 dp at a density of 2.75 gives
	 * 247.5 plus 0.5, which is 248.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
