package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.renvovex.manager.ARDUtils;
import io.renvovex.service.TokenSericeImp;

import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;
import standin.StorageNode;

/** The engine's own branches: the storage node it takes, the node list's failure codes, an
 * upload sent again when the node finds it damaged, a download of data the node lost. */
public class CloudEngineTest extends CloudTestBase {

    /** The node list hands out this server's storage node once per token, in that order. */
    void nodes(String... tokens) {
        server.route("/ard/va/get-ard-list", c -> {
            JsonArray list = new JsonArray();
            for (String t : tokens) {
                JsonObject n = new JsonObject();
                n.addProperty("ip", "127.0.0.1");
                n.addProperty("port", c.exchange().getLocalAddress().getPort());
                n.addProperty("token", t);
                n.addProperty("publicKey", StorageNode.PUBLIC_KEY);
                n.addProperty("dataCenterId", StorageNode.DATA_CENTER);
                list.add(n);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            c.ok(o);
        });
    }

    static ArdModel ard(ArdModel old) {
        return ARDUtils.getArdModel(new TokenSericeImp(), "5f2b9c0e4d1a7e3b8c6f0a9d2e4b7c1f", "upload", 0, old, null);
    }

    @Test
    public void nodeChoiceSkipsRefusingNodeAndSwitchesFromStaleOne() {
        String good = node.issueToken(userId);
        nodes("revoked", good);
        ArdModel first = ard(null);
        assertEquals(good, first.getToken());
        assertFalse(first.isChange());
        // a cached node that still answers is kept
        assertSame(first, ard(first));
        // one that refuses is left for a fresh one, marked as a switch
        first.setToken("expired");
        ArdModel next = ard(first);
        assertEquals(good, next.getToken());
        assertTrue(next.isChange());
        // no node of the list answers
        nodes("revoked");
        assertNull(ard(null));
    }

    @Test
    public void nodeListFailureCodes() {
        server.route("/ard/va/get-ard-list", c -> c.fail(5022, "no room"));
        assertEquals(5022, ard(null).getCode());
        server.route("/ard/va/get-ard-list", c -> c.fail(5031, "maintenance"));
        assertEquals(-1, ard(null).getCode());
    }

    @Test
    public void uploadSentAgainWhenTheNodeFindsItDamaged() throws Exception {
        ready();
        StandInServer.Handler store = server.find("/va/reqUploadFile");
        AtomicInteger tries = new AtomicInteger();
        server.route("/va/reqUploadFile", c -> {
            if (tries.incrementAndGet() > 1) {
                store.handle(c);
                return;
            }
            c.bytes();
            BasicBSONObject r = new BasicBSONObject("Code", StorageNode.MD5_MISMATCH);
            r.put("Message", "MD5");
            c.raw(400, "application/bson", new BasicBSONEncoder().encode(r));
        });
        File doc = phoneFile("plan.pdf", 30000);
        uploadToRoot(doc);
        assertEquals(2, tries.get());
        assertTrue(node.holds(new JSONObject(cloudEntry("plan.pdf").get("other").getAsString()).getString("resHash")));
    }

    @Test
    public void downloadOfDataTheNodeLostFailsWithoutRetry() {
        String fileId = serverFile("0", "lost.pdf", 3, 500);
        ready();
        // the list still names the node, which no longer holds the data
        nodes(node.issueToken(userId));
        DownloadManager.getInstance().enqueue(new ArrayList<>(Collections.singletonList(local(fileId))));
        waitFor(() -> LitePal.where("state = 4").find(DownloadInfo.class).size() == 1);
        assertEquals(600024, LitePal.findAll(DownloadInfo.class).get(0).getFailCode());
    }
}
