/*
 * Lazily builds a single crash dispatcher bound to the context from NpthApp, and routes each
 * CrashType to its own handler. Handlers are created on first use from the shared context, config
 * and store, then cached per type. collect asks a handler to assemble a new entity from a
 * collector. dispatch passes an existing entity through the handler. buildReport wraps a batch of
 * entities into one report that carries a device and app header.
 */
package com.ralnevan.insight.runtime.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.NpthApp;
import com.ralnevan.insight.NpthLog;
import com.ralnevan.insight.entity.CrashEntity;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.runtime.ExceptionReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class CrashDispatcher {
   @SuppressLint("StaticFieldLeak")
   private static volatile CrashDispatcher instance;
   private Context context;
   private CrashConfig config;
   private Map<CrashType, CrashHandler> handlers = new HashMap();
   private CrashStore store;

   private CrashDispatcher(Context context) {
      this.context = context;

      // If getting the config or building the store throws, the error is reported and construction
      // still finishes. Any field that failed stays null and is passed to handlers as null.
      try {
         this.config = CrashConfig.getInstance();
         this.store = new CrashStore(context);
      } catch (Throwable throwable) {
         NpthLog.get();
         ExceptionReporter.report(throwable, "NPTH_CATCH");
      }

   }

   /**
    * Only handlers that were actually created are cached. A type that falls to the default branch
    * returns null again on every call.
    */
   private CrashHandler getHandler(CrashType type) {
      CrashHandler cached = this.handlers.get(type);
      if (cached != null) {
         return cached;
      } else {
         CrashHandler handler;
         switch (type) {
            case ANR:
               handler = new AnrCrashHandler(this.context, this.config, this.store);
               break;
            case BLOCK:
               handler = new BlockCrashHandler(this.context, this.config, this.store);
               break;
            case CUSTOM_JAVA:
               handler = new CustomJavaCrashHandler(this.context, this.config, this.store);
               break;
            case DART:
               handler = new DartCrashHandler(this.context, this.config, this.store);
               break;
            case ENSURE:
               handler = new EnsureCrashHandler(this.context, this.config, this.store);
               break;
            case JAVA:
               handler = new JavaCrashHandler(this.context, this.config, this.store);
               break;
            case LAUNCH:
               handler = new LaunchCrashHandler(this.context, this.config, this.store);
               break;
            case NATIVE:
               handler = new NativeCrashHandler(this.context, this.config, this.store);
               break;
            default:
               handler = null;
         }

         if (handler != null) {
            this.handlers.put(type, handler);
         }

         return handler;
      }
   }

   public static CrashDispatcher getInstance() {
      if (instance == null) {
         Context appContext = NpthApp.getContext();
         if (appContext == null) {
            // getInstance fails until NpthApp has a context, so it must not be called before that
            // setup.
            throw new IllegalArgumentException("NpthBus not init");
         }

         instance = new CrashDispatcher(appContext);
      }

      return instance;
   }

   public final CrashEntity buildReport(List<CrashEntity> entities, JSONArray allData) {
      // An empty list yields null instead of a report with an empty data array.
      if (entities.isEmpty()) {
         return null;
      } else {
         CrashEntity report = new CrashEntity();
         JSONArray data = new JSONArray();

         for (CrashEntity entity : entities) {
            // Each entity contributes its JSON form, in list order, to the "data" array. allData
            // is stored alongside it unchanged.
            data.put(entity.toJson());
         }

         report.put("data", data);
         report.put("all_data", allData);
         Header header = Header.create(this.context);
         // The header is filled in this order: common, runtime, app, device and then extra
         // parameters.
         Header.addCommonParams(header);
         header.addRuntimeParams();
         header.addAppParams();
         header.addDeviceParams();
         Header.addExtraParams(header);
         report.setHeader(header);
         return report;
      }
   }

   public final CrashEntity collect(CrashType type, CrashHandler.Collector collector) {
      if (type == null) {
         return null;
      } else {
         CrashHandler handler = this.getHandler(type);
         // Assembly starts with a null entity, the given collector and a true flag. The result is
         // null when the type is null or has no handler.
         return handler != null ? handler.assemble(null, collector, true) : null;
      }
   }

   public final CrashEntity dispatch(CrashType type, CrashEntity entity) {
      if (type != null) {
         CrashHandler handler = this.getHandler(type);
         if (handler != null) {
            // Here the existing entity is passed with no collector and a false flag. If the type
            // is null or has no handler, the entity is returned unchanged.
            entity = handler.assemble(entity, null, false);
         }

         return entity;
      } else {
         return entity;
      }
   }
}
