/*
 * Reads the bundled china_unicom.xml asset and returns a map describing one product. It parses the
 * file with DOM and collects five game-level fields from the first matching tags under the root.
 * It then scans the "good" elements for the one whose goodinputid equals inputId. Every returned
 * map holds a "result" entry: SUCCESS with all eight fields, ERROR_15 when no good matches or one
 * of its fields is empty, or ERROR_2 when opening or parsing fails.
 */
package com.lannolix.minismspay;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlFileLoader {
	/**
	 * 从Assets中读取数据
	 * @param context 上下文
	 * @return 返回Map，包含字符串值
	 */
	protected static Map loadGoodsXml(Context context, String inputId) {
		Map goodsMap = new HashMap();
		InputStream inputStream = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			List<String> list = new ArrayList<String>();
			inputStream = context.getResources().getAssets().open("china_unicom.xml");
			Document doc = db.parse(inputStream);
			Element rootElement = doc.getDocumentElement();
			// A missing tag makes item(0) return null. The resulting NullPointerException is
			// caught below, and the map ends up with ERROR_2.
			list.add(rootElement.getElementsByTagName("gamekey").item(0).getTextContent());
			list.add(rootElement.getElementsByTagName("gamecode").item(0).getTextContent());
			list.add(rootElement.getElementsByTagName("gamename").item(0).getTextContent());
			list.add(rootElement.getElementsByTagName("company").item(0).getTextContent());
			list.add(rootElement.getElementsByTagName("servicephone").item(0).getTextContent());

			NodeList goodslist = rootElement.getElementsByTagName("good");
			String tmpGoodName="";
			String tmpGoodSubId="";
			String tmpGoodMoney="";
			// Only the first good whose goodinputid matches is used, so later duplicates are
			// ignored. A good without a goodinputid tag throws a NullPointerException and ends the
			// load with ERROR_2.
			for (int i = 0; i < goodslist.getLength(); i++) {
				Element tmpElement = (Element)goodslist.item(i);
				if(tmpElement.getElementsByTagName("goodinputid").item(0).getTextContent().equals(inputId)){
					tmpGoodSubId = tmpElement.getElementsByTagName("goodsubid").item(0).getTextContent();
					tmpGoodName = tmpElement.getElementsByTagName("goodname").item(0).getTextContent();
					tmpGoodMoney = tmpElement.getElementsByTagName("goodmoney").item(0).getTextContent();
					break;
				}
			}
			// Example: a matching good with an empty goodmoney leaves tmpGoodMoney as "" and
			// yields ERROR_15, as does an inputId that matches no good.
			if(!tmpGoodMoney.equals("") && !tmpGoodName.equals("") && !tmpGoodSubId.equals("")){
				goodsMap.put("gamekey", list.get(0));
				goodsMap.put("gamecode", list.get(1));
				goodsMap.put("gamename", list.get(2));
				goodsMap.put("company", list.get(3));
				goodsMap.put("servicephone", list.get(4));
				goodsMap.put("goodsubid", tmpGoodSubId);
				goodsMap.put("goodname", tmpGoodName);
				goodsMap.put("goodmoney", tmpGoodMoney);
				goodsMap.put("result", SshellVariables.SUCCESS);			// 成功返回
			} else {
				goodsMap.put("result", SshellVariables.ERROR_15);
				goodsMap.put("msg", SshellVariables.ENTER_PARAMETER_OR_XML_READ_ERROR_15);	
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}finally{

			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This runs in finally, so any caught exception leaves a map with ERROR_2 and
			// XML_LOAD_ERROR_2 instead of an empty map.
			if(goodsMap.get("result") == null){		
				goodsMap.put("result", SshellVariables.ERROR_2);
				goodsMap.put("msg", SshellVariables.XML_LOAD_ERROR_2);					
			}
		}
		return goodsMap;
	}

}
