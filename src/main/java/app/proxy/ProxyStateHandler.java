/*
 * Answers game requests with one StateDispatcher per integer type, each replying through the given
 * ISudFSMStateHandle. Some types forward to the host listener in the shared ProxyContext: view
 * info, config, game start, logs and code expiry. Some build JSON replies from SudEnvironment and
 * the context fields. Others act on the session's SudGameContext: speech recognition setup,
 * loading progress, reload, load completion and AI requests. Most replies use a fixed
 * ret_code/ret_msg JSON shape, with -1 when parsing or building fails. Traced calls register a
 * TraceRecord through ProxyContext.trackCall.
 */
package app.proxy;

import app.billing.purchase.ItemContent;

import loading.LoadingView;

import app.ui.binding.ItemRowBinding;

import callback.AiNormalCallback;
import callback.SseCallback;

import android.os.Vibrator;
import android.text.TextUtils;

import common.MathUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.family.ui.SudSession;

import org.json.JSONObject;

import util.HashCombiner;

import app.dispatch4.ComponentHolder;
import app.dispatch.TracedStateHandle;

import app.render.ValuePair;

import ai.AiRequester;
import asr.ProxyAsrImpl;
import config.GameConfigHolder;
import env.SudEnvironment;
import fsm.StateDispatcher;
import fsm.ViewState;
import game.SudGameContext;
import loader.BigLoadingState;
import match.AsrMatchInfo;
import match.AsrMatchRequest;
import net.NetworkUtils;
import prefs.SpPrefs;
import stats.LoadGameStatsManager;
import status.CallStatus;
import trace.TraceRecord;
import txasr.TxSudASRImpl;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.asr.base.BaseRealSudASRImpl;
import tech.renlefen.mgp.asr.base.model.InitASRParamModel;
import tech.renlefen.mgp.core.ISudFSMMG;
import tech.renlefen.mgp.core.ISudFSMStateHandle;
import tech.renlefen.mgp.core.SudMGP;
import tech.renlefen.mgp.core.TccRtssCfg;
import tech.renlefen.mgp.logger.SudLogger;

public final class ProxyStateHandler implements StateDispatcher {
    /**
     * Chooses the branch in dispatch. Values 0 to 15 have their own cases, and any other value is
     * treated as code expiry.
     */
    public final int type;
    public final ProxyContext proxy;

    public ProxyStateHandler(ProxyContext proxy, int i) {
        this.type = i;
        this.proxy = proxy;
    }

    /**
     * Only the reload fallback in case 4 uses command, uid and data; every other case reads only
     * params and the handle.
     */
    @Override
    public final void dispatch(String command, String uid, String data, String params, final ISudFSMStateHandle handle) {
        switch (this.type) {
            case 5:
                // The record is registered at start and passed along with the original handle
                // inside a TracedStateHandle. Nothing answers the handle when the listener is
                // gone.
                final TraceRecord viewInfoRecord = new TraceRecord();
                viewInfoRecord.name = "getGameViewInfo";
                viewInfoRecord.startTime = System.currentTimeMillis();
                ProxyContext.trackCall(this.proxy, viewInfoRecord);
                ISudFSMMG fsmMGViewInfo = (ISudFSMMG) this.proxy.fsmRef.get();
                if (fsmMGViewInfo != null) {
                    SudLogger.i(ProxyContext.TAG, "onGetGameViewInfo");
                    LogUtils.file("SudFSMMGStateHandlerImpl", "onGetGameViewInfo");
                    fsmMGViewInfo.onGetGameViewInfo(new TracedStateHandle(this.proxy, handle, viewInfoRecord), params);
                }
                return;
            // Speech recognition message. The ASR proxy is built once per game context, on the
            // first message that enables it. Once it exists, later messages reach it even when
            // they do not enable it.
            case 0:
                SudSession session = this.proxy.session;
                if (session != null) {
                    AsrMatchInfo entity = AsrMatchInfo.parse(params);
                    SudGameContext sudGameContext = (SudGameContext) session.gameContext;
                    if ((entity != null && entity.enabled) || sudGameContext.asr != null) {
                        if (sudGameContext.asr == null) {
                            final InitASRParamModel initASRParamModel = new InitASRParamModel();
                            // The recognizer gets only a weak reference to the game app object.
                            initASRParamModel.iSudFSTAPP = new WeakReference((SudGameContext) session.fstApp);
                            final ProxyAsrImpl proxyAsr = new ProxyAsrImpl();
                            final AsrMatchRequest matchASREvent = new AsrMatchRequest();
                            matchASREvent.callStatus = new CallStatus("matchASRInfo");
                            matchASREvent.reported = Boolean.FALSE;
                            long currentTimeMillis = System.currentTimeMillis();
                            Date date = new Date(currentTimeMillis);
                            // If the stored last-report date equals today's yyyy-MM-dd string,
                            // reported becomes TRUE; an empty stored value leaves it FALSE.
                            matchASREvent.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
                            String lastDate = SpPrefs.get("TechSudMGPGlobal.sp").preferences.getString("key_sud_mgp_match_asr_last_date", "");
                            if (!TextUtils.isEmpty(lastDate) && matchASREvent.date.equals(lastDate)) {
                                matchASREvent.reported = Boolean.TRUE;
                            }
                            initASRParamModel.supportTextLanguageList = ProxyAsrImpl.getTextLanguageList();
                            initASRParamModel.supportNumberLanguageList = ProxyAsrImpl.getNumberLanguageList();
                            final int asrType = ProxyAsrImpl.getAsrType();
                            SudLogger.d(ProxyAsrImpl.TAG, HashCombiner.concat(asrType, "asrType:"));
                            SudLogger.d(ProxyAsrImpl.TAG, "asrLoadList:" + SudEnvironment.getAsrLoadList());
                            LogUtils.file("ProxyASRImpl", "asrType:" + asrType);
                            LogUtils.file("ProxyASRImpl", "asrLoadList:" + SudEnvironment.getAsrLoadList());
                            // The chosen type is stored on the event along with the match info
                            // passed to whichever implementation is built.
                            matchASREvent.asrType = asrType;
                            BaseRealSudASRImpl baseRealSudASRImpl = null;
                            // Type 1 tries the Azure implementation first and falls back to Tencent; type 3 uses Tencent only
                            selectImpl:
                            if (asrType == 1 || asrType == 3) {
                                // Type 1 first loads an implementation by class name through
                                // reflection, with constructor arguments from the pair in the
                                // config. If the config is missing or loading throws, it falls
                                // through to the second implementation below; success leaves the
                                // labeled block and skips it.
                                if (asrType == 1) {
                                    ItemContent configHolder = SudEnvironment.configHolder;
                                    GameConfigHolder gameConfig = configHolder == null ? null : (GameConfigHolder) configHolder.data;
                                    ItemRowBinding itemRowBinding = gameConfig == null ? null : gameConfig.asrConfig;
                                    if (itemRowBinding == null || itemRowBinding.azureConfig == null) {
                                        SudLogger.w(ProxyAsrImpl.TAG, "asr ms cfg empty");
                                    } else {
                                        try {
                                            ValuePair azureConfig = (ValuePair) itemRowBinding.azureConfig;
                                            BaseRealSudASRImpl baseRealSudASRImpl3 = (BaseRealSudASRImpl) Class.forName("tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl").getDeclaredConstructor(String.class, String.class, InitASRParamModel.class).newInstance((String) azureConfig.first, (String) azureConfig.second, initASRParamModel);
                                            baseRealSudASRImpl3.setMatchASREvent(matchASREvent);
                                            baseRealSudASRImpl = baseRealSudASRImpl3;
                                            break selectImpl;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.file("ProxyASRImpl", "not found azure asr impl");
                                        }
                                    }
                                }
                                // The second implementation is built from its own config entry,
                                // and each null along the configHolder, data and asrConfig chain
                                // counts as missing config.
                                ItemContent configHolder2 = SudEnvironment.configHolder;
                                GameConfigHolder gameConfig2 = configHolder2 == null ? null : (GameConfigHolder) configHolder2.data;
                                ItemRowBinding itemRowBinding2 = gameConfig2 == null ? null : gameConfig2.asrConfig;
                                // If this config is missing too, baseRealSudASRImpl stays null and
                                // the proxy is installed without a real implementation. Types
                                // other than 1 and 3 end up the same way.
                                if (itemRowBinding2 == null || itemRowBinding2.txConfig == null) {
                                    LogUtils.file("ProxyASRImpl", "asr tx cfg empty");
                                    SudLogger.w(ProxyAsrImpl.TAG, "asr tx cfg empty");
                                } else {
                                    baseRealSudASRImpl = new TxSudASRImpl(initASRParamModel, (TccRtssCfg) itemRowBinding2.txConfig);
                                    baseRealSudASRImpl.setMatchASREvent(matchASREvent);
                                }
                            }
                            proxyAsr.realImpl = baseRealSudASRImpl;
                            // Stored on the game context, so the null check at the top of this
                            // branch reuses it on the next message.
                            sudGameContext.asr = proxyAsr;
                        }
                        sudGameContext.asr.handleGameASR(params);
                    }
                }
                // The listener still receives the raw ASR message as a game state, whether or not
                // ASR was set up.
                ISudFSMMG fsmMG = (ISudFSMMG) this.proxy.fsmRef.get();
                if (fsmMG != null) {
                    fsmMG.onGameStateChange(handle, "mg_common_game_asr", params);
                    return;
                }
                return;
            // Game load percent report; this branch always answers success.
            case 1:
                SudSession session2 = this.proxy.session;
                if (session2 != null) {
                    JSONObject jSONObject;
                    int i;
                    // A missing or non-integer percent answers success at once and skips all
                    // progress and stats work.
                    try {
                        jSONObject = new JSONObject(params);
                        i = jSONObject.getInt("percent");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                        return;
                    }
                    SudGameContext sudGameContext2 = (SudGameContext) session2.gameContext;
                    LoadingView loadingView = sudGameContext2.loadingView;
                    LoadGameStatsManager loadGameStatsManager = sudGameContext2.statsManager;
                    // The progress view is based at 85 and animates across the remaining 15. The
                    // stats flags and restarted timeout note that the game is reporting progress.
                    if (loadingView != null) {
                        loadingView.progressText.setText(i + "/100");
                        loadingView.baseProgress = 85;
                        loadingView.animateProgress(15, 100, i, 100L);
                        sudGameContext2.percentShown = true;
                        LogUtils.file("LoadGameStatsManager", "onGameLoadPercent");
                        loadGameStatsManager.gotPercent = true;
                        loadGameStatsManager.gotProgress = true;
                        loadGameStatsManager.timeoutReported = false;
                        loadGameStatsManager.restartTimeout(true);
                    }
                    // The game's own percent fills the last 15 points of the overall progress
                    int scaled = (int) (i * 15L / 100L);
                    int i2 = (scaled >= 0 ? scaled : 0) + 85;
                    // Percent 0 is reported as the runtime stage, and every other value as a
                    // percent stage.
                    if (i == 0) {
                        loadGameStatsManager.reportStage(i2, "loadGameRuntime", jSONObject);
                    } else {
                        loadGameStatsManager.reportStage(i2, "loadGamePercent", jSONObject);
                    }
                }
                handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                return;
            // Forwards the game's log text to the listener. Any exception from that callback is
            // answered with the -1 reply.
            case 2:
                try {
                    ISudFSMMG fsmMG2 = (ISudFSMMG) this.proxy.fsmRef.get();
                    if (fsmMG2 != null) {
                        fsmMG2.onGameLog(params);
                    }
                    handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                    return;
                } catch (Exception unused) {
                    handle.failure("{\"ret_code\":-1, \"ret_msg\":\"json serialize fail\"}");
                    return;
                }
            case 3:
                // The numeric network type from NetworkUtils is returned as net_type.
                int networkType = NetworkUtils.getNetworkType(this.proxy.context);
                try {
                    JSONObject netInfo = new JSONObject();
                    netInfo.put("ret_code", 0);
                    netInfo.put("ret_msg", "success");
                    netInfo.put("net_type", networkType);
                    handle.success(netInfo.toString());
                } catch (Exception e3) {
                    handle.failure(MathUtils.errorJson(e3.toString()));
                }
                return;
            // Reload request. It runs only with a session and when the advanced config key
            // block_common_game_reload is not "true"; otherwise the command falls back to plain
            // state storage in ProxyContext.
            case 4:
                final ProxyContext proxyContext = this.proxy;
                SudSession session3 = proxyContext.session;
                if (session3 != null && !"true".equals(SudMGP.getCfg().getAdvancedConfigMap().get("block_common_game_reload"))) {
                    SudGameContext sudGameContext3 = (SudGameContext) session3.gameContext;
                    ViewState viewState = sudGameContext3.viewState;
                    // The reload only happens while the current view state is a BigLoadingState;
                    // any other state does nothing.
                    BigLoadingState bigLoadingState = viewState instanceof BigLoadingState ? (BigLoadingState) viewState : null;
                    if (bigLoadingState != null) {
                        // The order matters here: loading is reset and both flags cleared, then a
                        // new loading view is attached to the container and given the big loading
                        // picture and stage 3. Only after that does load restart with the stored
                        // params and listener.
                        sudGameContext3.resetLoading();
                        sudGameContext3.loadCompleted = false;
                        sudGameContext3.loadStarted = false;
                        sudGameContext3.loadingView = new LoadingView(sudGameContext3.context);
                        sudGameContext3.loadingLayout = sudGameContext3.loadingView.rootView;
                        sudGameContext3.loadingView.actionListener = sudGameContext3.loadingListener;
                        sudGameContext3.container.addView(sudGameContext3.loadingLayout);
                        sudGameContext3.loadingView.setLoadingPic(sudGameContext3.gameInfo.bigLoadingPic);
                        sudGameContext3.loadingView.setStage(3, null);
                        bigLoadingState.load(sudGameContext3.loadParams, sudGameContext3.loadListener);
                        return;
                    }
                    return;
                }
                proxyContext.dispatchState(command, uid, data, params, handle);
                return;
            // Load-start notice. It only logs, and only when a session exists.
            case 6:
                if (this.proxy.session != null) {
                    LogUtils.file("ProxySudFSTAPPImpl", "onGameLoadStarted");
                    SudLogger.d(SudGameContext.TAG, "onGameLoadStarted");
                }
                handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                return;
            // Plain AI request. The callback is kept in the game context's eventCallbacks list,
            // which is created on first use, before the request is made. Success is returned at
            // once, without waiting for the request result.
            case 7:
                SudSession session4 = this.proxy.session;
                String successJson = "{\"ret_code\":0, \"ret_msg\":\"success\"}";
                if (session4 != null) {
                    AiNormalCallback iAiNormalEventCallBack = new AiNormalCallback(session4, 1);
                    SudGameContext sudGameContext4 = (SudGameContext) session4.gameContext;
                    if (sudGameContext4.eventCallbacks == null) {
                        sudGameContext4.eventCallbacks = new ArrayList<>();
                    }
                    sudGameContext4.eventCallbacks.add(iAiNormalEventCallBack);
                    AiRequester.requestNormal(params, iAiNormalEventCallBack);
                }
                handle.success(successJson);
                return;
            // State query. It reads "state" from params and returns the stored reply for it. For
            // example, {"state":"x"} with no entry for "x" returns "{}". A missing key or bad JSON
            // gives the -1 reply.
            case 8:
                try {
                    String string = new JSONObject(params).getString("state");
                    String contentConnective = (String) this.proxy.stateResponses.get(string);
                    if (contentConnective == null) {
                        contentConnective = "{}";
                    }
                    handle.success(contentConnective);
                    return;
                } catch (Exception unused2) {
                    handle.failure("{\"ret_code\":-1, \"ret_msg\":\"json serialize fail\"}");
                    return;
                }
            // Vibrates for params.milliseconds. Any failure, including a missing field or service,
            // returns the same -1 reply text.
            case 9:
                try {
                    long j = new JSONObject(params).getLong("milliseconds");
                    ProxyContext proxyContext2 = this.proxy;
                    ((Vibrator) proxyContext2.context.getSystemService("vibrator")).vibrate(j);
                    handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                    return;
                } catch (Exception unused3) {
                    handle.failure("{\"ret_code\":-1, \"ret_msg\":\"json serialize fail\"}");
                    return;
                }
            // SDK info. The record is registered before the reply and passed to trackCall again
            // after endTime and duration are set, on both the success and failure paths; the
            // contains() check in trackCall keeps it from being listed twice.
            case 10:
                final TraceRecord traceRecord = new TraceRecord();
                traceRecord.name = "getSdkInfo";
                traceRecord.startTime = System.currentTimeMillis();
                ProxyContext.trackCall(this.proxy, traceRecord);
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("ret_code", 0);
                    jSONObject2.put("ret_msg", "success");
                    jSONObject2.put("env_type", SudEnvironment.envType);
                    jSONObject2.put("language", SudEnvironment.language);
                    jSONObject2.put("wordLanguage", "");
                    jSONObject2.put("asr_text_language_list", ProxyAsrImpl.getTextLanguageList());
                    jSONObject2.put("asr_number_language_list", ProxyAsrImpl.getNumberLanguageList());
                    jSONObject2.put("sdk_version", "1.5.4.1247");
                    jSONObject2.put("app_id", SudEnvironment.appId);
                    jSONObject2.put("platform", 2);
                    jSONObject2.put("bundle_id", SudEnvironment.getBundleId());
                    jSONObject2.put("sud_sdk_trace_id", SudEnvironment.traceId);
                    // mg_id is sent both as a number and as a string.
                    jSONObject2.put("mg_id", this.proxy.mgId);
                    jSONObject2.put("mg_id_str", String.valueOf(this.proxy.mgId));
                    ItemContent apiConfigHolder = SudEnvironment.configHolder;
                    GameConfigHolder apiGameConfig;
                    String mgApiCfg;
                    // Any null along the configHolder, data and mgApiCfg chain falls back to "{}".
                    if (apiConfigHolder == null || (apiGameConfig = (GameConfigHolder) apiConfigHolder.data) == null || (mgApiCfg = apiGameConfig.mgApiCfg) == null) {
                        mgApiCfg = "{}";
                    }
                    jSONObject2.put("mg_api_cfg", new JSONObject(mgApiCfg));
                    // Invalid JSON in dynamicConfig or appAuth throws here and takes the failure
                    // path.
                    jSONObject2.put("dynamic_config", new JSONObject(this.proxy.dynamicConfig));
                    jSONObject2.put("app_auth", new JSONObject(this.proxy.appAuth));
                    ItemContent urlConfigHolder = SudEnvironment.configHolder;
                    GameConfigHolder urlGameConfig = urlConfigHolder == null ? null : (GameConfigHolder) urlConfigHolder.data;
                    ComponentHolder urlsGroup = urlGameConfig == null ? null : urlGameConfig.urlConfig;
                    // Both URLs are sent as empty strings when the URL config is absent.
                    if (urlsGroup != null) {
                        jSONObject2.put("app_server_info_url", (String) urlsGroup.appServerInfoUrl);
                        jSONObject2.put("game_login_url", (String) urlsGroup.gameLoginUrl);
                    } else {
                        jSONObject2.put("app_server_info_url", "");
                        jSONObject2.put("game_login_url", "");
                    }
                    handle.success(jSONObject2.toString());
                    traceRecord.endTime = System.currentTimeMillis();
                    traceRecord.duration = traceRecord.endTime - traceRecord.startTime;
                    ProxyContext.trackCall(this.proxy, traceRecord);
                    return;
                } catch (Exception unused4) {
                    handle.failure("{\"ret_code\":-1, \"ret_msg\":\"json serialize fail\"}");
                    traceRecord.endTime = System.currentTimeMillis();
                    traceRecord.duration = traceRecord.endTime - traceRecord.startTime;
                    ProxyContext.trackCall(this.proxy, traceRecord);
                    return;
                }
            // Load completion. It stops all stats timers, marks the call status as success, sends
            // the report and resets loading. The UI stage update is guarded by loadCompleted, so a
            // repeated completion does not run it again.
            case 11:
                SudSession session5 = this.proxy.session;
                if (session5 != null) {
                    LogUtils.file("ProxySudFSTAPPImpl", "onGameLoadCompleted");
                    SudLogger.d(SudGameContext.TAG, "onGameLoadCompleted");
                    SudGameContext sudGameContext5 = (SudGameContext) session5.gameContext;
                    LoadGameStatsManager loadGameStatsManager2 = sudGameContext5.statsManager;
                    loadGameStatsManager2.loadCompleted = true;
                    loadGameStatsManager2.totalTimer.stop();
                    loadGameStatsManager2.downloadTimer.stop();
                    loadGameStatsManager2.runtimeTimer.stop();
                    loadGameStatsManager2.stopTimers();
                    CallStatus callStatus = loadGameStatsManager2.callStatus;
                    if (callStatus != null) {
                        callStatus.code = 0;
                    }
                    if (callStatus != null) {
                        callStatus.message = "success";
                    }
                    loadGameStatsManager2.report();
                    sudGameContext5.resetLoading();
                    if (!sudGameContext5.loadCompleted) {
                        sudGameContext5.loadCompleted = true;
                        sudGameContext5.updateStage(3, 0, 100, false);
                    }
                }
                handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                return;
            // Same pattern as view info: a traced call forwarded to the listener with a
            // TracedStateHandle.
            case 12:
                final TraceRecord cfgRecord = new TraceRecord();
                cfgRecord.name = "getGameCfg";
                cfgRecord.startTime = System.currentTimeMillis();
                ProxyContext.trackCall(this.proxy, cfgRecord);
                ISudFSMMG fsmMGCfg = (ISudFSMMG) this.proxy.fsmRef.get();
                if (fsmMGCfg != null) {
                    SudLogger.i(ProxyContext.TAG, "onGetGameCfg");
                    LogUtils.file("SudFSMMGStateHandlerImpl", "onGetGameCfg");
                    fsmMGCfg.onGetGameCfg(new TracedStateHandle(this.proxy, handle, cfgRecord), params);
                }
                return;
            // Streaming AI request, following the same callback-list and immediate-success pattern
            // as the plain AI request.
            case 13:
                SudSession session6 = this.proxy.session;
                if (session6 != null) {
                    SseCallback iSseEventCallBack = new SseCallback(session6, 1);
                    SudGameContext sudGameContext6 = (SudGameContext) session6.gameContext;
                    if (sudGameContext6.eventCallbacks == null) {
                        sudGameContext6.eventCallbacks = new ArrayList<>();
                    }
                    sudGameContext6.eventCallbacks.add(iSseEventCallBack);
                    AiRequester.requestSse(params, iSseEventCallBack);
                }
                handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
                return;
            // Identity reply built from the context fields, which hold empty strings and mgId 0
            // until assigned.
            case 14:
                try {
                    JSONObject jSONObject4 = new JSONObject();
                    jSONObject4.put("ret_code", 0);
                    jSONObject4.put("ret_msg", "success");
                    jSONObject4.put("user_id", this.proxy.userId);
                    jSONObject4.put("room_id", this.proxy.roomId);
                    jSONObject4.put("mg_id", this.proxy.mgId);
                    jSONObject4.put("mg_id_str", String.valueOf(this.proxy.mgId));
                    jSONObject4.put("code", this.proxy.code);
                    jSONObject4.put("app_id", SudEnvironment.appId);
                    jSONObject4.put("platform", 2);
                    jSONObject4.put("bundle_id", SudEnvironment.getBundleId());
                    jSONObject4.put("sud_sdk_trace_id", SudEnvironment.traceId);
                    handle.success(jSONObject4.toString());
                    return;
                } catch (Exception unused5) {
                    handle.failure("{\"ret_code\":-1, \"ret_msg\":\"json serialize fail\"}");
                    return;
                }
            // Success is returned whether or not a listener received onGameStarted.
            case 15:
                ISudFSMMG fsmMG3 = (ISudFSMMG) this.proxy.fsmRef.get();
                String successJson2 = "{\"ret_code\":0, \"ret_msg\":\"success\"}";
                if (fsmMG3 != null) {
                    LogUtils.file("SudFSMMGStateHandlerImpl", "onGameStarted");
                    SudLogger.i(ProxyContext.TAG, "onGameStarted");
                    fsmMG3.onGameStarted();
                }
                handle.success(successJson2);
                return;
            // Every type without its own case lands here and passes the original handle to
            // onExpireCode. Nothing answers the handle when the listener is gone.
            default:
                ISudFSMMG fsmMG4 = (ISudFSMMG) this.proxy.fsmRef.get();
                if (fsmMG4 != null) {
                    SudLogger.i(ProxyContext.TAG, "onExpireCode");
                    LogUtils.file("SudFSMMGStateHandlerImpl", "onExpireCode");
                    fsmMG4.onExpireCode(handle, params);
                    return;
                }
                return;
        }
    }
}
