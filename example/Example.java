import com.quavedex.mosip.qamill.qamillwrapper.TestCaseCollectionParser;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A caller's part: reads example/example.properties into the map, points the parser at the running
 * stand-in server and runs the five jobs in turn. Run it from the project's root.
 */
public class Example {

	public static void main(String[] args) throws Exception
	{
		Properties properties = new Properties();
		try(FileReader reader = new FileReader("example/example.properties"))
		{
			properties.load(reader);
		}
		Map<String, String> mosipTestFrameworkProperties = new HashMap<String, String>();
		for(String key : properties.stringPropertyNames())
		{
			mosipTestFrameworkProperties.put(key, properties.getProperty(key));
		}
		
		TestCaseCollectionParser testCaseCollectionParser = new TestCaseCollectionParser(mosipTestFrameworkProperties);
		testCaseCollectionParser.setQamillBaseUrl(properties.getProperty("QamillBaseUrl"));
		testCaseCollectionParser.setQamillUserName(properties.getProperty("QamillUserName"));
		testCaseCollectionParser.setQamillPassword(properties.getProperty("QamillPassword"));
		
		testCaseCollectionParser.createService(mosipTestFrameworkProperties);
		testCaseCollectionParser.createServiceRequestMethod(mosipTestFrameworkProperties);
		testCaseCollectionParser.createErrorResponse(mosipTestFrameworkProperties);
		testCaseCollectionParser.createTestCases();
		System.out.println("fetchTestCases returned " + testCaseCollectionParser.fetchTestCases());
	}
}
