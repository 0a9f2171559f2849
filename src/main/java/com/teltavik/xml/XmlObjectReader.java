/*
 * Builds one object of a given class from XML by reflection. An element named like the class's
 * simple name starts a new instance, and each child element's text goes to a matching public
 * String setter. Parsing ends at that element's closing tag.
 */
package com.teltavik.xml;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

public class XmlObjectReader {
	public static Object parse(Class clazz,InputStream inStream){
		Object obj = null;
		try{
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "UTF-8");
			int eventType = pullParser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				String tagName = null;
				switch(eventType){
				case XmlPullParser.START_TAG:
					tagName = pullParser.getName();
					if(tagName.equals(clazz.getSimpleName())){
						// Requires a public no-argument constructor; a later element with the same
						// name replaces the object built so far.
						obj = clazz.newInstance();
					}
					if(obj!=null && !tagName.equals(clazz.getSimpleName())){
						// nextText reads to the child's end tag, so that END_TAG never reaches the
						// switch. A child containing nested elements makes nextText throw, which
						// ends the parse and leaves the object partly filled.
						setFieldValues(obj, new String[]{tagName,pullParser.nextText()});
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = pullParser.getName();
					if(tagName.equals(clazz.getSimpleName())){
						// Returns as soon as the class element closes. If it never closes, the
						// loop runs to the end and returns the last object, or null if none was
						// started.
						return obj;
					}
					break;
				}
				eventType = pullParser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				inStream.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return obj;
	}

	private static void setFieldValues(Object obj, String[] args){
		Field[] fields = obj.getClass().getFields();
		for(Field f : fields){
			if(f.getName().equals(args[0])){
				if(args[1]!=null){
					try {
						// Only public fields are matched, and the setter name comes from
						// capitalizing the first letter: field name gives setName(String). A
						// missing setter is printed and skipped.
						Method setterMethod = obj.getClass().getMethod("set"+f.getName().substring(0,1).toUpperCase()+f.getName().substring(1), String.class);
						setterMethod.invoke(obj, args[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
