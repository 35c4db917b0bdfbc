/*
 * Jackson 1.x module that attaches mix-in annotation classes to the app's model classes, so that
 * the JSON mapping of each model is governed by the annotations declared on its mix-in rather than
 * on the model itself. Registering the module on an ObjectMapper makes Jackson call setupModule,
 * which installs the eleven pairs. A model without a pair here is mapped by Jackson's defaults,
 * and adding a new model mapping means adding one more setMixInAnnotations call.
 */
package cn.jalmetia.qianqu.api.json;

import android.annotation.SuppressLint;

import cn.jalmetia.qianqu.api.json.mixins.DiscoverMixin;
import cn.jalmetia.qianqu.api.json.mixins.MessageMixin;
import cn.jalmetia.qianqu.api.json.mixins.NewDiscoverMixin;
import cn.jalmetia.qianqu.api.json.mixins.NewUserMixin;
import cn.jalmetia.qianqu.api.json.mixins.RecommendModeMixin;
import cn.jalmetia.qianqu.api.json.mixins.ShareReponseMixin;
import cn.jalmetia.qianqu.api.json.mixins.TagMixin;
import cn.jalmetia.qianqu.api.json.mixins.TagSearchMixin;
import cn.jalmetia.qianqu.api.json.mixins.TimelineMixin;
import cn.jalmetia.qianqu.api.json.mixins.UserBindMixin;
import cn.jalmetia.qianqu.api.json.mixins.UserMixin;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.RecommendMode;
import cn.jalmetia.qianqu.models.ShareReponse;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.module.SimpleModule;

@SuppressLint("ParserError")
public class QianquModule extends SimpleModule
{
	/**
	 * The module name and version 1.0.0 identify this module to Jackson when it is registered.
	 */
	public QianquModule()
	{
		super("QianquModule", new Version(1, 0, 0, null));
	}

	@Override
	public void setupModule(final SetupContext context)
	{
		// Each call takes the target model class first and its mix-in second; the mix-in's
		// annotations are applied as if they were written on the target.
		context.setMixInAnnotations(User.class, UserMixin.class);
		context.setMixInAnnotations(UserBind.class, UserBindMixin.class);
		context.setMixInAnnotations(Tag.class, TagMixin.class);
		context.setMixInAnnotations(Discover.class, DiscoverMixin.class);
		context.setMixInAnnotations(TimeLine.class, TimelineMixin.class);
		context.setMixInAnnotations(Message.class, MessageMixin.class);
		context.setMixInAnnotations(TagSearch.class, TagSearchMixin.class);
		context.setMixInAnnotations(ShareReponse.class, ShareReponseMixin.class);
		context.setMixInAnnotations(RecommendMode.class, RecommendModeMixin.class);

		// The NewDiscover and NewUser models get their own mix-ins, separate from those for
		// Discover and User.
		context.setMixInAnnotations(NewDiscover.class, NewDiscoverMixin.class);
		context.setMixInAnnotations(NewUser.class, NewUserMixin.class);
	}
}
