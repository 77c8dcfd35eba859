/*
 * Checks that a response body GsonRequest can't parse becomes a failed Volley response with a
 * ParseError, not a success.
 */
package com.oblatec.accgc.networking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.oblatec.accgc.common.utilities.Constant;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The refresh's answers that can't be read go to the error listener, not to the success one. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @Test
    public void malformedBodyIsAParseError() {
        GsonRequest<ApiObjects> request = new GsonRequest<>(Constant.API_URL + "classes/player", ApiObjects.class, null, null);
        // The body stops right after "id":, so it is not valid JSON and parsing must fail, even
        // though the header declares UTF-8 JSON.
        Response<ApiObjects> response = request.parseNetworkResponse(new NetworkResponse(
                "{\"data\": [{\"id\": ".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8")));
        assertFalse(response.isSuccess());
        assertTrue(response.error instanceof ParseError);
    }
}
