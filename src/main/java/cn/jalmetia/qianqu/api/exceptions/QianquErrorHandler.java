/*
 * Spring response error handler that treats a response as failed either by its status or by a body
 * that is exactly false or starts with an error_code JSON object. handleError parses the body into
 * a map and turns a 200 response's error_code into a specific exception. Otherwise it falls back
 * to the default handler and wraps whatever that throws in ApiExceptions. Both hasError and
 * handleError read the body through readFully.
 */
package cn.jalmetia.qianqu.api.exceptions;

import cn.jalmetia.qianqu.utils.Lg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

public class QianquErrorHandler extends DefaultResponseErrorHandler
{
	@Override
	public void handleError(ClientHttpResponse response) throws IOException
	{
		// Null means the body was not JSON or had no error_code; a body of exactly false never
		// gets here because extraction throws ApiExceptions first.
		Map<String, String> errorDetails = extractErrorDetailsFromResponse(response);
		if (errorDetails == null)
		{
			// The default handler raises for 4xx and 5xx statuses, so those responses leave here
			// as ApiExceptions with the generic message.
			handleUncategorizedError(response, errorDetails);
		}
		handleQianquError(response.getStatusCode(), errorDetails);

		// Reached only for a status that handleQianquError does not check.
		handleUncategorizedError(response, errorDetails);
	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException
	{
		if (super.hasError(response))
		{
			return true;
		}
		else
		{
			// readFully drops line terminators, so a body of false followed by a newline still
			// counts as an error.
			String body = readFully(response.getBody());
			if (body.startsWith("{\"error_code\":") || body.equals("false"))
			{
				return true;
			}
		}
		return false;
	}

	void handleQianquError(HttpStatus statusCode, Map<String, String> errorDetails)
	{
		if (statusCode == HttpStatus.OK)
		{
			StringBuilder str = new StringBuilder();
			// With status 200, a body such as {"error_code":"10012"} ends in
			// TokenOverdueException, and a code outside the five listed ends in NetworkException.
			if (errorDetails.get("error_code").equals("10001"))
			{
				throw new EmptyDataException();
			}
			else if(errorDetails.get("error_code").equals("10011"))
			{
				throw new SelfFollowException();
			}
			else if(errorDetails.get("error_code").equals("10013"))
			{
				throw new WeiboException();
			}
			else if(errorDetails.get("error_code").equals("10012"))
			{
				throw new TokenOverdueException();
			}else if(errorDetails.get("error_code").equals("10003"))
			{
				throw new AlreadyBindException();
			}
			else
			{
				throw new NetworkException();
			}
		}
		else if (statusCode == HttpStatus.BAD_REQUEST)
		{
			throw new NetworkException();
		}
		else if (statusCode == HttpStatus.UNAUTHORIZED)
		{
			throw new NetworkException();
		}
		else if (statusCode == HttpStatus.FORBIDDEN)
		{
			throw new NetworkException();
		}
		else if (statusCode == HttpStatus.INTERNAL_SERVER_ERROR)
		{
			throw new NetworkException();
		}
		else if (statusCode == HttpStatus.NO_CONTENT)
		{
			throw new NetworkException();
		}
		else if (statusCode == HttpStatus.GATEWAY_TIMEOUT)
		{
			throw new NetworkException();
		}
	}

	private void handleUncategorizedError(ClientHttpResponse response, Map<String, String> errorDetails)
	{
		try
		{
			super.handleError(response);
		}
		catch (Exception e)
		{
			if (errorDetails != null)
			{
				// The message comes from the body's error key; if that key is absent, the message
				// is null.
				throw new ApiExceptions(errorDetails.get("error"), e);
			}
			throw new ApiExceptions("No error details from Qianqu", e);
		}
	}

	private Map<String, String> extractErrorDetailsFromResponse(ClientHttpResponse response) throws IOException
	{
		ObjectMapper mapper = new ObjectMapper(new JsonFactory());
		Map<String, String> errorDetails = null;
		String json = readFully(response.getBody());
		if (json.equals("false"))
		{
			throw new ApiExceptions("unknown error");
		}
		try
		{
			// Only malformed JSON becomes null; other Jackson failures, such as a non-object body,
			// propagate as IOException.
			errorDetails = mapper.readValue(json, new TypeReference<Map<String, Object>>()
			{
			});
		}
		catch (JsonParseException ex)
		{
			return null;
		}
		if (!errorDetails.containsKey("error_code"))
		{
			return null;
		}
		return errorDetails;
	}

	private String readFully(InputStream in) throws IOException
	{
		// Bytes are decoded with the platform default charset, since no charset is given.
		BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder = new StringBuilder();
		// Lines are joined with a single newline and no trailing one, so lines a and b give a\nb.
		String line = buffer.readLine();
		while (line != null)
		{
			builder.append(line);
			line = buffer.readLine();
			if (line != null)
			{
				builder.append('\n');
			}
		}
		Lg.i(builder.toString());
		return builder.toString();
	}

}
