/*
 * Shows a leanback grid of four setting entries, runs the action tied to each entry's name, and
 * checks the server for a newer app build. populateSettings fills gridAdapter. Its
 * SettingPresenter reports clicks back through onSettingClick. The version entry and onCreate both
 * call the companion's checkVersion extension. checkVersion posts the installed versionCode to a
 * primary endpoint and tries a second endpoint only when the first request throws. It then either
 * shows UpdateDialog or downloads the APK and installs it when the APK's signatures match the
 * installed app's.
 */
package com.melbedex.store.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import com.melbedex.store.R
import com.melbedex.store.app.App
import com.melbedex.store.base.BaseActivity
import com.melbedex.store.bean.BaseResult
import com.melbedex.store.bean.Setting
import com.melbedex.store.bean.VersionInfo
import com.melbedex.store.dialog.UpdateDialog
import com.melbedex.store.presenter.SettingPresenter
import com.melbedex.store.utils.CleanUtils
import com.melbedex.store.utils.FileUtils
import com.melbedex.store.utils.InstallUtils
import com.rxlife.coroutine.RxLifeScope
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rxhttp.awaitResult
import rxhttp.toClass
import rxhttp.toDownload
import rxhttp.wrapper.param.RxHttp

class SettingActivity:BaseActivity() {
  /**
   * Dispatches on the entry's name, so these strings must match the ones built in populateSettings
   * exactly; a name with no branch does nothing.
   */
  val onSettingClick:(it:Setting)->Unit={
    when(it.name){
      "应用重置"->{
        CleanUtils.cleanAppData(this)
        val toast = Toast.makeText(this, "清理完成应用即将重启...", Toast.LENGTH_SHORT)
        toast.show()
        val handler = Handler()
        val activity=this
        // Waits one second so the toast can show before the process dies; the alarm must be set
        // before killProcess, because nothing in this process runs afterwards.
        handler.postDelayed({
          //重启应用
          val intent = activity.packageManager.getLaunchIntentForPackage(activity.application.packageName)
          val restartIntent = PendingIntent.getActivity(activity.applicationContext, 0, intent, 0 )
          val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
          // Uses wall-clock time, e.g. now + 1000 ms, so the launcher intent fires after the
          // process is gone and starts the app again.
          mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent) // 1秒钟后重启应用
          activity.finishAffinity()
          // Lets the analytics SDK save its state before the process is killed on the next line.
          MobclickAgent.onKillProcess(App.getContext())
          android.os.Process.killProcess(android.os.Process.myPid());
        }, 1000)

      }
      "版本更新"->{
        checkVersion(true)
      }
      "联系我们"->{
        startActivity<AboutActivity>()
      }
      "设备信息"->{
        startActivity<DeviceInfoActivity>()
      }
    }
  }
  /**
   * Lazy, so it is built on first use in onCreate, after onSettingClick already holds the click
   * handler passed to the presenter.
   */
  val gridAdapter by lazy {ArrayObjectAdapter(SettingPresenter(onSettingClick)) }
  private fun populateSettings() {

    //创建选项类
    val setList = ArrayList<Setting>()
    setList.add(Setting(R.drawable.icon_reset,R.drawable.icon_reset_foc,"应用重置","点击重置"))
    // This entry is kept in selectedSetting as well as in the list.
    selectedSetting=Setting(R.drawable.icon_update,R.drawable.icon_update_foc,"版本更新","点击更新")
    setList.add(selectedSetting!!)
    setList.add(Setting(R.drawable.icon_about_us,R.drawable.icon_about_us_foc,"联系我们","点击进入"))
    setList.add(Setting(R.drawable.icon_update,R.drawable.icon_update_foc,"设备信息","点击进入"))

    //添加选项到网格
    // Clearing first lets repeated calls replace the entries instead of appending duplicates.
    gridAdapter.clear()
    gridAdapter.addAll(0,setList)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_setting)

    //初始化SettingView
    gridView.setVerticalSpacing(dip(30))
    val appsAdapter = ItemBridgeAdapter(gridAdapter)
    gridView.adapter = appsAdapter
    // Zooms the focused item slightly; the last argument turns off the dimming of unfocused items.
    FocusHighlightHelper.setupBrowseItemFocusHighlight(appsAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false)
    //初始化选项
    populateSettings()
    // Runs without the dialog but with toasts: a newer build found when the screen opens is
    // downloaded and installed directly, and an up-to-date result still shows a toast.
    checkVersion(false)
  }
  var selectedSetting: Setting?=null
  override fun initData() {
  }

  var versionInfo:VersionInfo?=null

  companion object {
    /**
     * Computed getter that returns the same constant on every read; both version requests send it
     * as the channel field.
     */
    val channel :String
      get(){
        return "hemei"
      }

    /**
     * Returns true only when the APK parses, declares this app's package name, and carries a
     * non-empty signature set equal to the installed one; the set comparison ignores order and
     * repeats. Any missing piece yields false, so checkVersion does not install an APK for another
     * package or one signed with a different key.
     */
    @Suppress("DEPRECATION")
    private fun Context.hasOwnSignature(apkPath: String): Boolean {
      val archive = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
      if (archive.packageName != packageName) return false
      val installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
      val archiveSigs = archive.signatures ?: return false
      val installedSigs = installed.signatures ?: return false
      return archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
    }

    //检查版本
    fun Context.checkVersion(isShowUpdateDialog:Boolean, isShowToast:Boolean=true,){

      // This is the deprecated int code, compared with the server's appCode. For example,
      // installed 12 against server 13 means an update, and 12 against 12 means the app is up to
      // date.
      val versionCode = this.packageManager.getPackageInfo(this.packageName, 0).versionCode
      RxLifeScope().launch {
        val checkResult = RxHttp.postJson("/api/homepage/checkVersion")
          .add("appCode", versionCode)
          .add("channel", channel)
          .add("platform", 2)
          .toClass<BaseResult<VersionInfo>>()
          .awaitResult {
            // An isSuccess of false is a server answer, not an exception, so it shows the message
            // and does not trigger the fallback request.
            if (it.isSuccess) {
              val result = it.data
              // A null data body is treated as no newer version; return@awaitResult leaves only
              // this lambda.
              if (result == null) {
                if (isShowToast) {
                  val toast = Toast.makeText(this@checkVersion, "已是最新版本", Toast.LENGTH_SHORT)
                  toast.show()
                }
                return@awaitResult
              }

              if (result.appCode > versionCode)
              {
                if(isShowUpdateDialog) {
                  UpdateDialog.show(this@checkVersion, result)
                  return@awaitResult
                }
                RxLifeScope().launch {
                  // For example, version 1.2.0 gives <download dir>/upload_1.2.0.apk; the progress
                  // callback below is empty and runs on Main.
                  val apkFilePath = FileUtils.getDownloadDir(this@checkVersion) + "/upload_" + result.version + ".apk"
                  val apkPath = RxHttp.get(result.apkDownloadAddress)
                    .toDownload(apkFilePath, Dispatchers.Main) {

                    }
                    .await()
                  // If the signature check fails, the downloaded file stays in place and no
                  // message is shown.
                  if (this@checkVersion.hasOwnSignature(apkPath)) {
                    with(InstallUtils) { this@checkVersion.installApk(apkPath) }
                  }
                }

              }
              else {
                if (isShowToast) {
                  val toast = Toast.makeText(this@checkVersion, "已是最新版本", Toast.LENGTH_SHORT)
                  toast.show()
                }

              }
            } else {
              if (isShowToast) {
                val toast = Toast.makeText(this@checkVersion, "版本号获取失败..." + it.msg, Toast.LENGTH_SHORT)
                toast.show()
              }
            }
          }
        //主地址请求失败时改用备用地址
        if (checkResult.exceptionOrNull() == null) {
          return@launch
        }
        // Sends the same body as the primary request and handles the result the same way.
        RxHttp.postJson("http://up.appstore.example/api/checkVersion")
          .add("appCode", versionCode)
          .add("channel", channel)
          .add("platform", 2)
          .toClass<BaseResult<VersionInfo>>()
          .awaitResult {
            if (it.isSuccess) {
              val result = it.data
              if (result == null) {
                if (isShowToast) {
                  val toast = Toast.makeText(this@checkVersion, "已是最新版本", Toast.LENGTH_SHORT)
                  toast.show()
                }
                return@awaitResult
              }

              if (result.appCode > versionCode)
              {
                if(isShowUpdateDialog) {
                  UpdateDialog.show(this@checkVersion, result)
                  return@awaitResult
                }

                RxLifeScope().launch {
                  val apkFilePath = FileUtils.getDownloadDir(this@checkVersion) + "/upload_" + result.version + ".apk"
                  val apkPath = RxHttp.get(result.apkDownloadAddress)
                    .toDownload(apkFilePath, Dispatchers.Main) {

                    }
                    .await()
                  if (this@checkVersion.hasOwnSignature(apkPath)) {
                    with(InstallUtils) { this@checkVersion.installApk(apkPath) }
                  }
                }

              }
              else {
                if (isShowToast) {
                  val toast = Toast.makeText(this@checkVersion, "已是最新版本", Toast.LENGTH_SHORT)
                  toast.show()
                }

              }
            } else {
              if (isShowToast) {
                val toast = Toast.makeText(this@checkVersion, "版本号获取失败..." + it.msg, Toast.LENGTH_SHORT)
                toast.show()
              }
            }
          } .onFailure {
            if (isShowToast) {
              val toast = Toast.makeText(this@checkVersion, "更新失败..." + it.message, Toast.LENGTH_SHORT)
              toast.show()
            }
          }

      }
    }
  }

}
