/*
 * Checks that server refusals reach callers as typed exceptions: each test logs in through
 * ServerTestBase where a token is needed, makes one call the server rejects and expects the
 * matching exception from the app's api.
 */
package cn.jalmetia.qianqu.api;

import static org.junit.Assert.assertTrue;

import cn.jalmetia.qianqu.api.exceptions.AlreadyBindException;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.exceptions.SelfFollowException;
import cn.jalmetia.qianqu.api.exceptions.TokenOverdueException;

import org.junit.Test;

public class QianquErrorsTest extends ServerTestBase {

	@Test
	public void bindingAnAccountOfAnotherUserIsAlreadyBound() {
		login("q-9", "qq");
		assertTrue(api.userOperations().bind("t-77", "wb", "", "a", "b", "tencent", null).getUser().getBool());
		// A second bind under the same q-9 token must throw AlreadyBindException; reaching the
		// next line means none was thrown.
		try {
			api.userOperations().bind("s-1001", "wb", "", "a", "b", "sina", null);
			throw new AssertionError("bound twice");
		} catch (AlreadyBindException e) {
		}
	}

	@Test(expected = SelfFollowException.class)
	public void followingOneselfIsRefused() {
		api.userOperations().relation(String.valueOf(login("q-9", "qq").getUser().getId()));
	}

	@Test(expected = TokenOverdueException.class)
	public void aReplacedTokenIsOverdue() {
		// The second login replaces this token, so old is stale when it is set back.
		String old = login("s-1001", "sina").getUser().getToken();
		login("s-1001", "sina");
		api.setToken(old);
		api.userOperations().getUserProfile();
	}

	@Test(expected = EmptyDataException.class)
	public void aPageAfterTheLastIsEmpty() {
		api.discoverOperations().getRecommendDiscovers(2L, false, false);
	}
}
