/*
 * Maps only the id and title keys of a share entry, ignoring all others.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareModeMixin {

	@JsonProperty("id")
	int id;
	@JsonProperty("title")
	String title;

}
