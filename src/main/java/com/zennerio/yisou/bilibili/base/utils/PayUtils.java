/*
 * Keeps purchase results in a text file under PathUtil.localDataRoot, one "key$&&$value" line per
 * entry. Every change reads the whole file into a map with getOrdersData, edits the map, then
 * rewrites the whole file through saveOrderData(Map). That method deletes the file when no entries
 * are left. checkHistoryOrder reads back one stored value so that a pending result can be picked
 * up later.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayUtils {

	public static class Orders {
		/**
		 * Joins the two parts with an underscore, so ("p1", "o9") gives "p1_o9". saveOrderData and
		 * deleteOrderData take keys in this format.
		 */
		public static final String getPlayerIdOrderId(String prePlayerId, String orderId) {
			return prePlayerId + "_" + orderId;
		}

		public static final String checkHistoryOrder() {
			// An empty key makes deleteOrderData remove nothing, so this call only reads the
			// stored map.
			return checkHistoryOrder(deleteOrderData(""));
		}

		public static final String checkHistoryOrder(Map<String, String> orders) {
			if (orders != null && orders.size() > 0) {
				// Returns the value of whichever key the HashMap yields first, which does not
				// follow insertion order. An empty string means nothing is stored.
				for (String prePlayerId_orderId : orders.keySet()) {
					return orders.get(prePlayerId_orderId);
				}
			}
			return "";
		}


		public static final void saveOrderData(String prePlayerId_orderId, String paySdkPurchaseJsonResult) {
			if (TextUtils.isEmpty(paySdkPurchaseJsonResult) || TextUtils.isEmpty(prePlayerId_orderId)) {
				return;
			}
			Map<String, String> orders = getOrdersData();
			if (orders == null) {
				orders = new HashMap<>();
			}
			// An entry already stored under the same key is kept, and the file is not rewritten.
			if (orders.containsKey(prePlayerId_orderId)) {
				return;
			} else {
				orders.put(prePlayerId_orderId, paySdkPurchaseJsonResult);
				saveOrderData(orders);
			}
		}

		public static final void saveOrderData(Map<String, String> input) {
			try {
				StringBuilder content = new StringBuilder();
				if (input != null) {
					for (String key : input.keySet()) {
						content.append(encodeLocalStorageData(key, input.get(key)));
					}
				}
				String fileName = order_cache_local_storage_file();
				File writeFile = new File(fileName);
				// An empty map removes the file, so getOrdersData then returns null rather than an
				// empty map.
				if (TextUtils.isEmpty(content.toString())) {
					if (!writeFile.exists()) {
						return;
					}
					try {
						writeFile.delete();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!writeFile.exists()) {
					writeFile.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(writeFile);
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(content.toString());
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(Constant.TAG, "saveOrderData => exception");
			}
			Log.d(Constant.TAG, "saveOrderData => write to file");
		}

		public static final Map<String, String> getOrdersData() {
			Map<String, String> orders = null;

			String fileName = order_cache_local_storage_file();
			File readFile = new File(fileName);

			try {
				if (readFile.exists()) {
					FileInputStream fis = new FileInputStream(readFile);
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					String eachLine;
					// The map is created only when the file exists. A missing file yields null, a
					// file with no valid lines yields an empty map, and a later line with a
					// repeated key replaces the earlier one.
					orders = new HashMap<>();
					while ((eachLine = br.readLine()) != null) {
						String[] eachLineSplit = decodeLocalStorageData(eachLine);
						if (eachLineSplit == null) {
							continue;
						}
						orders.put(eachLineSplit[0], eachLineSplit[1]);
					}
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return orders;
		}

		public static final Map<String, String> deleteOrderData(String preUserId_orderId) {
			Map<String, String> orders = Orders.getOrdersData();

			if (orders != null && !TextUtils.isEmpty(preUserId_orderId)) {
				if (orders.containsKey(preUserId_orderId)) {
					orders.remove(preUserId_orderId);
					saveOrderData(orders);
				}
			}

			return orders;
		}

		public static final String encodeLocalStorageData(String key, String value) {
			return key + "$&&$" + value + "\r\n";
		}

		public static final String[] decodeLocalStorageData(String eachLine) {
			if (TextUtils.isEmpty(eachLine)) {
				return null;
			}
			int separateIndex = eachLine.indexOf("$&&$");
			// Requiring an index above zero drops lines with an empty key. Only the first
			// separator splits, so "a$&&$b$&&$c" gives ["a", "b$&&$c"].
			if (separateIndex > 0) {
				return new String[]{
						eachLine.substring(0, separateIndex),
						eachLine.substring(separateIndex + 4)
				};
			}
			return null;
		}

		public static final <T> T decodeLocalStorageData(String eachLine, Type gsonType) {
			if (TextUtils.isEmpty(eachLine)) {
				return null;
			}
			String[] eachLineSplit = decodeLocalStorageData(eachLine);
			// A line without the separator is parsed whole as JSON. Empty input or a parse failure
			// returns null.
			String jsonString = eachLineSplit != null ? eachLineSplit[1] : eachLine;
			try {
				return JsonUtil.fromJson(jsonString, gsonType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public static final String order_cache_local_storage_file() {
			return PathUtil.localDataRoot + File.separator + "google_pay_success_local_storage.txt";
		}
	}
}
