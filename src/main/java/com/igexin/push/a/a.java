package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class a implements com.igexin.push.core.c.a {
   /**
    * Single shared instance, created on the first call to a() and returned by every later call.
    */
   private static a a = null;

   /**
    * Removes the config row whose id equals the given id; the id is bound as a string argument
    * rather than spliced into the SQL.
    */
   final void a(SQLiteDatabase database, int id) {
      database.delete("config", "id = ?", new String[]{String.valueOf(id)});
   }

   public static a a() {
      if(a == null) {
         a = new a();
      }

      return a;
   }

   /**
    * SQLiteDatabase.replace inserts the row, first dropping any row that conflicts with it on a
    * unique constraint such as id.
    */
   private void a(SQLiteDatabase database, int id, byte[] value) {
      ContentValues values = new ContentValues();
      values.put("id", Integer.valueOf(id));
      values.put("value", value);
      database.replace("config", null, values);
   }

   /**
    * Text counterpart of the blob writer; c(database) feeds it String.valueOf of each field, so a
    * null Integer, Long or Boolean arrives as the text "null".
    */
   private void a(SQLiteDatabase database, int id, String value) {
      ContentValues values = new ContentValues();
      values.put("id", Integer.valueOf(id));
      values.put("value", value);
      database.replace("config", null, values);
   }

   @Override
   public void a(SQLiteDatabase database) {
   }

   @Override
   public void b(SQLiteDatabase database) {
      Cursor cursor = null;

      try {
         // Rows come back sorted by id, so when an id appears more than once the last row read for
         // it sets the field.
         cursor = database.rawQuery("select id, value from config order by id", null);
         if(cursor != null) {
            while(cursor.moveToNext()) {
               int id = cursor.getInt(0);
               String value = null;
               byte[] blob = null;
               // ids 20 to 22 are stored as encrypted blobs, the rest as strings
               if(id == 20 || id == 21 || id == 22) {
                  blob = cursor.getBlob(1);
               } else {
                  value = cursor.getString(1);
               }

               switch(id) {
               case 1:
                  // Ids 1 to 3 map the text "null" back to a null field, so a null k.e survives a
                  // save and reload, and "42" becomes Integer 42. Non-numeric text throws
                  // NumberFormatException, and a SQL NULL column makes value null and throws on
                  // equals; either way the outer catch ends the loop and later rows are not
                  // applied.
                  k.e = value.equals("null")?null:Integer.valueOf(value);
                  break;
               case 2:
                  k.f = value.equals("null")?null:Integer.valueOf(value);
                  break;
               case 3:
                  k.g = value.equals("null")?null:Long.valueOf(value);
                  break;
               case 4:
                  if(!value.equals("null")) {
                     // Boolean ids skip the "null" text and keep the field's current value instead
                     // of clearing it; Boolean.valueOf gives true only for "true" in any letter
                     // case, so any other text gives false.
                     k.j = Boolean.valueOf(value);
                  }
                  break;
               case 5:
                  if(!value.equals("null")) {
                     k.k = Boolean.valueOf(value);
                  }
                  break;
               case 6:
                  if(!value.equals("null")) {
                     k.l = Boolean.valueOf(value);
                  }
                  break;
               case 7:
                  if(!value.equals("null")) {
                     k.m = Boolean.valueOf(value);
                  }
                  break;
               case 8:
                  if(!value.equals("null")) {
                     k.n = Boolean.valueOf(value);
                  }
                  break;
               case 9:
                  if(!value.equals("null")) {
                     k.o = Boolean.valueOf(value);
                  }
                  break;
               case 10:
                  if(!value.equals("null")) {
                     k.r = Boolean.valueOf(value);
                  }
                  break;
               case 11:
                  if(!value.equals("null")) {
                     k.s = Boolean.valueOf(value);
                  }
                  break;
               case 12:
                  if(!value.equals("null")) {
                     k.t = Long.valueOf(value);
                  }
                  break;
               case 13:
                  if(!value.equals("null")) {
                     k.p = Boolean.valueOf(value);
                  }
                  break;
               case 14:
                  if(!value.equals("null")) {
                     k.q = Boolean.valueOf(value);
                  }
                  break;
               case 15:
                  if(!value.equals("null")) {
                     k.h = value.equals("null")?null:Integer.valueOf(value);
                  }
                  break;
               case 16:
                  if(!value.equals("null")) {
                     k.i = value.equals("null")?null:Integer.valueOf(value);
                  }
                  break;
               case 17:
                  if(!value.equals("null")) {
                     k.u = Boolean.valueOf(value);
                  }
                  break;
               case 18:
                  if(!value.equals("null")) {
                     k.v = Boolean.valueOf(value);
                  }
                  break;
               case 19:
                  if(!value.equals("null")) {
                     k.w = Boolean.valueOf(value);
                  }
                  break;
               case 20:
                  if(blob != null) {
                     // The bytes returned for the blob become a string in the platform default
                     // charset, which is parsed as JSON and handed to
                     // com.igexin.push.core.a.f.a().a to produce k.x; malformed JSON throws
                     // JSONException and ends the whole read through the outer catch.
                     String json = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                     if(json != null) {
                        k.x = com.igexin.push.core.a.f.a().a(new JSONObject(json));
                     }
                  }
                  break;
               case 21:
                  if(blob != null) {
                     k.y = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                  }
                  break;
               case 22:
                  if(blob != null) {
                     k.z = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                  }
                  break;
               case 23:
                  if(!value.equals("null")) {
                     k.A = Boolean.valueOf(value);
                  }
               }
            }
         }
      } catch (Exception e) {
      } finally {
         // The cursor is closed whether the loop finishes or a row throws part way.
         if(cursor != null) {
            cursor.close();
         }
      }

      // This runs after all rows are loaded, so k.x here is the value restored from the id 20 row,
      // if any.
      if(!"2.4.0.0".equals(com.igexin.push.core.g.P)) {
         if(k.x != null) {
            if(k.x.b().size() > 0) {
               Iterator iterator = k.x.b().keySet().iterator();

               while(iterator.hasNext()) {
                  // Each map value of k.x.b() is cast to com.igexin.push.core.bean.e, and its c()
                  // result names a file under directory g.ag that is deleted if present.
                  String fileName = ((com.igexin.push.core.bean.e)k.x.b().get(iterator.next())).c();
                  File file = new File(com.igexin.push.core.g.ag + "/" + fileName);
                  if(file.exists()) {
                     file.delete();
                  }
               }
            }

            // k.x is cleared only after the loop, because the loop reads the file names from it;
            // h() then queues the task built from class h.
            k.x = null;
            this.h();
         }

         com.igexin.push.core.c.f.a().b("2.4.0.0");
         com.igexin.push.core.c.f.a().f(0L);
      }
   }

   @Override
   public void c(SQLiteDatabase database) {
      // The id written for each field must match the field that the reader's switch assigns that
      // id to, e.g. id 13 is k.p and id 15 is k.h; changing one side alone swaps values on the
      // next load. Ids 20 to 23 are not written here.
      this.a(database, 1, String.valueOf(k.e));
      this.a(database, 2, String.valueOf(k.f));
      this.a(database, 3, String.valueOf(k.g));
      this.a(database, 4, String.valueOf(k.j));
      this.a(database, 5, String.valueOf(k.k));
      this.a(database, 6, String.valueOf(k.l));
      this.a(database, 7, String.valueOf(k.m));
      this.a(database, 8, String.valueOf(k.n));
      this.a(database, 9, String.valueOf(k.o));
      this.a(database, 10, String.valueOf(k.r));
      this.a(database, 11, String.valueOf(k.s));
      this.a(database, 12, String.valueOf(k.t));
      this.a(database, 13, String.valueOf(k.p));
      this.a(database, 14, String.valueOf(k.q));
      this.a(database, 15, String.valueOf(k.h));
      this.a(database, 16, String.valueOf(k.i));
      this.a(database, 17, String.valueOf(k.u));
      this.a(database, 18, String.valueOf(k.v));
      this.a(database, 19, String.valueOf(k.w));
   }

   public void b() {
      // Each no-argument method builds the like-named task class with this instance and passes it
      // to com.igexin.a.a.b.d.c().a; b, c, d, e and f pass false then true, while g and h pass
      // true then false.
      com.igexin.a.a.b.d.c().a(new b(this), false, true);
   }

   public void c() {
      com.igexin.a.a.b.d.c().a(new c(this), false, true);
   }

   public void h() {
      com.igexin.a.a.b.d.c().a(new h(this), true, false);
   }

   public void f() {
      com.igexin.a.a.b.d.c().a(new f(this), false, true);
   }

   public void g() {
      com.igexin.a.a.b.d.c().a(new g(this), true, false);
   }

   public void d() {
      com.igexin.a.a.b.d.c().a(new d(this), false, true);
   }

   public void e() {
      com.igexin.a.a.b.d.c().a(new e(this), false, true);
   }
}
