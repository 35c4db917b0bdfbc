/*
 * Reads the success key of a share response as an int and ignores every other key.
 */
package cn.jalmetia.qianqu.api.json.mixins;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareReponseMixin {

	@JsonProperty("success")
	int success;

}
