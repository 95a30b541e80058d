/*
 * Runs the app's start screen: it loads lesson codes, a list of promoted apps and ad unit ids, and
 * opens the lesson list from three buttons. Lesson codes come from the local SQLite store when it
 * has rows, otherwise from the Firestore "_data" collection, which also fills that store; isDataOK
 * then lets a button open ListLesson. Ad ids are read from preferences at once and kept in step
 * with one Firestore document through a snapshot listener. Promoted apps are first drawn from
 * SQLite into ten fixed slots, then a live listener on the "_apps" collection rewrites the table,
 * downloads each icon from Firebase Storage and fills the slots again. Both listeners are removed
 * in onDestroy.
 */
package com.melnenex.frsvt6

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import com.melnenex.frsvt6.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    /**
     * Interstitial ad loaded in intAdsStart; it stays null until a load succeeds and is set back
     * to null when loading fails.
     */
    var mInterAd: InterstitialAd?=null
    private lateinit var binding: ActivityMainBinding
    private lateinit var dialogInfo: Dialog
    private lateinit var dlgOutGame: Dialog
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Containers, icon views and label views of the ten promoted-app slots; the same index in all
     * three lists belongs to the same slot.
     */
    private val views=ArrayList<View>()
    private val viewsTxt=ArrayList<TextView>()
    private val viewsImg=ArrayList<ImageView>()
    /**
     * Cursor over the stored apps, opened and closed again by each showAdsData call.
     */
    private lateinit var data:Cursor
    private lateinit var storage: FirebaseStorage
    /**
     * Row count of the apps cursor last read by showAdsData, including rows beyond the ten slots.
     */
    private var countAds:Int=0
    private var versionOnLine:String=""
    private var versionOffLine:String=""
    /**
     * Set once lesson codes are available, from SQLite or after a Firestore download; the end of a
     * button animation reads it to choose between ListLesson and starting this activity again.
     */
    private var isDataOK =false
    /**
     * Blocks further lesson-button taps while an animation runs; a tap clears it, and onCreate and
     * onStart set it again, so coming back to this screen re-enables the buttons.
     */
    private var isBtnEnable=true
    /**
     * Listener handles are kept so onDestroy can detach them.
     */
    private var adsListener: ListenerRegistration?=null
    private var appsListener: ListenerRegistration?=null
    companion object {
        // Counts the apps snapshots of every instance: only the downloads of the latest one store rows.
        private var appsSnapshot=0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Firebase is initialized before any Firestore, Storage or Analytics instance below is
        // requested.
        FirebaseApp.initializeApp(this)
        binding=ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isBtnEnable=true
        prepareNat()
        intAdsStart()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        storage=FirebaseStorage.getInstance()
        // Index i in views, viewsImg and viewsTxt refers to slot ads(i+1), for example index 0 to
        // ads1 and index 9 to ads10.
        views.add(0,binding.ads1)
        viewsImg.add(0,binding.ads1Img)
        viewsTxt.add(0,binding.ads1Txt)
        views.add(1,binding.ads2)
        viewsImg.add(1,binding.ads2Img)
        viewsTxt.add(1,binding.ads2Txt)
        views.add(2,binding.ads3)
        viewsImg.add(2,binding.ads3Img)
        viewsTxt.add(2,binding.ads3Txt)
        views.add(3,binding.ads4)
        viewsImg.add(3,binding.ads4Img)
        viewsTxt.add(3,binding.ads4Txt)
        views.add(4,binding.ads5)
        viewsImg.add(4,binding.ads5Img)
        viewsTxt.add(4,binding.ads5Txt)
        views.add(5,binding.ads6)
        viewsImg.add(5,binding.ads6Img)
        viewsTxt.add(5,binding.ads6Txt)
        views.add(6,binding.ads7)
        viewsImg.add(6,binding.ads7Img)
        viewsTxt.add(6,binding.ads7Txt)
        views.add(7,binding.ads8)
        viewsImg.add(7,binding.ads8Img)
        viewsTxt.add(7,binding.ads8Txt)
        views.add(8,binding.ads9)
        viewsImg.add(8,binding.ads9Img)
        viewsTxt.add(8,binding.ads9Txt)
        views.add(9,binding.ads10)
        viewsImg.add(9,binding.ads10Img)
        viewsTxt.add(9,binding.ads10Txt)
        // App.dbFire and App.dbSql must be set before checkVersionQuiz and majAdsData, which read
        // them, and the slot lists must be filled before hideAllAds indexes them.
        App.dbFire =FirebaseFirestore.getInstance()
        App.dbSql=SQLite(applicationContext)
        checkVersionQuiz()
        hideAllAds()
        majAdsData()
        for (i in 0..9){
            // The target is read from the slot's tag at click time, so a slot filled again later
            // by showAdsData or insertAppData opens its new target.
            views[i].setOnClickListener { toApp(views[i].tag.toString()) }
        }
        //start quiz
        listenerButton()

    }
    override fun onStart() {
        super.onStart()
        // Re-enables the buttons when the activity becomes visible again, for example after
        // returning from ListLesson.
        isBtnEnable=true
    }

    /**
     * Wires the three lesson buttons and the share button. Each lesson button plays a short scale
     * animation; when it ends, ListLesson opens with extra "br" set to 1, 2 or 3, or, if lesson
     * codes are not loaded yet, MainActivity is started again.
     */
    private fun listenerButton(){
        // Grows the view from 90% to full size around its own center.
        val scaleButton: Animation = ScaleAnimation(
            0.9f, 1.0f,
            0.9f, 1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleButton.setDuration(300)
        binding.btn01.setOnClickListener{
            // All three buttons share one animation object. Only the tap that starts it sets its
            // listener, so the button tapped first decides where onAnimationEnd goes.
            if(isBtnEnable) scaleButton.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    if (isDataOK) {
                        val intent = Intent(this@MainActivity, ListLesson::class.java)
                        intent.putExtra("br",1)
                        startActivity(intent)
                    }
                    else{
                        // A new MainActivity runs onCreate again, which checks the stored lesson
                        // codes and tries the download once more.
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(intent)
                    }
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            // The flag is cleared before starting, so taps during the 300 ms animation neither
            // restart it nor replace its listener.
            if(isBtnEnable) {
                isBtnEnable=false
                    binding.btn01.startAnimation(scaleButton)
            }
        }
        binding.btn02.setOnClickListener {
            if(isBtnEnable) scaleButton.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    if (isDataOK) {
                        val intent = Intent(this@MainActivity, ListLesson::class.java)
                        intent.putExtra("br",2)
                        startActivity(intent)
                    }
                    else{
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(intent)
                    }
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            if(isBtnEnable) {
                isBtnEnable=false
                binding.btn02.startAnimation(scaleButton)
            }
        }
        binding.btn03.setOnClickListener {
            if(isBtnEnable) scaleButton.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    if (isDataOK) {
                        val intent = Intent(this@MainActivity, ListLesson::class.java)
                        intent.putExtra("br",3)
                        startActivity(intent)
                    }
                    else{
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(intent)
                    }
             }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            if(isBtnEnable) {
                isBtnEnable=false
                binding.btn03.startAnimation(scaleButton)
            }
        }

        // Shares a Play Store link built from this app's package name through the system chooser.
        binding.shareBtn.setOnClickListener {
            val shareBody = "https://play.google.com/store/apps/details?id=$packageName"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_share)+"\n $shareBody")
            sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.title_share)))
        }

    }
    override fun onResume() {
        binding.sv.visibility=View.VISIBLE
        super.onResume()
    }
    /**
     * Chooses how lesson codes are loaded. An empty cours table with no network shows a message
     * and leaves isDataOK false; with network, codeLessonData downloads them. A non-empty table
     * sets isDataOK at once and codeLessonData copies the rows into App.code.
     */
    private fun checkVersionQuiz(){
        val getVers:Cursor=App.dbSql.dataGettercours
        if (getVers.count==0){
            if (isInternetAvailable(this)){
                codeLessonData()
            }
            else{
                showMessage(getString(R.string.internetConfig_fr))
            }
        }
        else{
            isDataOK=true
            codeLessonData()
        }
        getVers.close()
    }
    /**
     * Sets the three ad unit ids in App: first from cached preferences, then from Firestore
     * document "1" each time it changes, plus a one-time read when no id is cached yet. Firestore
     * callbacks run later on the main thread, so the interstitial request at the end of this
     * method uses the cached App.ads_int.
     */
    private fun intAdsStart(){
        App.dbFire =FirebaseFirestore.getInstance()
        adsListener=App.dbFire.collection("_" + getString(R.string.collection) + "_data")
            .document("1")
            .addSnapshotListener { snapshot, e ->
                if (snapshot != null && snapshot.exists()) {
                    // Each snapshot writes the ids both to preferences and to App, so server
                    // changes reach this run and are cached for the next launch.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
                    val editor = preferences.edit()
                    editor.putString("ads_id", snapshot["ads_id"].toString())
                    editor.putString("ads_nat", snapshot["ads_nat"].toString())
                    editor.putString("ads_int", snapshot["ads_int"].toString())
                    editor.apply()
                    App.ads_id= snapshot["ads_id"].toString()
                    App.ads_nat=snapshot["ads_nat"].toString()
                    App.ads_int=snapshot["ads_int"].toString()
                }
            }
        // Ad ids cached in preferences
        val preferences=PreferenceManager.getDefaultSharedPreferences(this)
        App.ads_id=preferences.getString("ads_id","").toString()
        App.ads_nat=preferences.getString("ads_nat","").toString()
        App.ads_int=preferences.getString("ads_int","").toString()
        // When no ad id has been cached yet, the document is also read once directly rather than
        // waiting for the listener.
        if (App.ads_id==""){
            App.dbFire.collection("_" + getString(R.string.collection) + "_data")
                .document("1")
                .get().addOnCompleteListener {task ->
                    if (task.isSuccessful){
                        val document = task.result
                        App.ads_id= document?.get("ads_id").toString()
                        App.ads_nat=document?.get("ads_nat").toString()
                        App.ads_int=document?.get("ads_int").toString()
                        val preferences2 = PreferenceManager.getDefaultSharedPreferences(this)
                        val editor2 = preferences2.edit()
                        editor2.putString("ads_id",App.ads_id)
                        editor2.putString("ads_nat",App.ads_nat)
                        editor2.putString("ads_int",App.ads_int)
                        editor2.apply()

                    }
                }
        }
        // Puts the AdMob app id into the application meta-data
        try{
            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            info.metaData.putString("com.google.android.gms.ads.APPLICATION_ID",App.ads_id)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Starts an interstitial load only when none is held yet; the callback stores the result
        // in mInterAd.
        if (mInterAd==null) {
            val adRequest =AdRequest.Builder().build()
            InterstitialAd.load(this,App.ads_int, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.message)
                    mInterAd = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("TAG", "Ad was loaded.")
                    mInterAd = interstitialAd
                }
            })
        }
    }
    /**
     * Hides all ten slots; showAdsData calls it before filling them, so slots beyond the stored
     * rows stay hidden.
     */
    private fun hideAllAds(){
        for (i in 0..9){
            views[i].visibility=View.GONE
        }
    }
    /**
     * Loads one native ad into myTemplate after the Mobile Ads SDK has initialized, using the
     * native unit id App.ads_nat holds when the SDK callback runs. The template is shown only when
     * an ad arrives and hidden when loading fails.
     */
    private fun prepareNat(){
        val myTemplate = binding.myTemplate
        MobileAds.initialize(this) {
            Log.d(ContentValues.TAG, "Google SDK Initialized")
            val builder = AdLoader.Builder(this, App.ads_nat)
                .forNativeAd { nativeAd ->
                    Log.d(ContentValues.TAG, "Native Ad Loaded")
                    // The ad can arrive after the activity has been destroyed; it is then released
                    // instead of being attached to a dead view.
                    if (this@MainActivity.isDestroyed) {
                        nativeAd.destroy()
                        Log.d(ContentValues.TAG, "Native Ad Destroyed")
                        return@forNativeAd
                    }
                    // Set our styles to the template
                    val styles = NativeTemplateStyle.Builder().build()
                    myTemplate.setStyles(styles)
                    // Set the native ad to the template
                    myTemplate.visibility=View.VISIBLE
                    myTemplate.setNativeAd(nativeAd)
                }
                .withAdListener(
                    object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(ContentValues.TAG, "Native Ad Failed To Load")
                            myTemplate.visibility=View.GONE
                        }
                    })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
            val adLoader = builder.build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }
    /**
     * Shows the stored apps at once, then, when online, listens to the "_apps" collection. Each
     * snapshot clears the apps table, bumps appsSnapshot and starts one icon download per
     * document, passing its position in snapshot order, so slot i shows document i once its icon
     * arrives.
     */
    private fun majAdsData(){
        showAdsData()
        if (isInternetAvailable(this)) {
            App.dbFire = FirebaseFirestore.getInstance()
            val collections = App.dbFire.collection("_${getString(R.string.collection)}_apps")
            appsListener=collections.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.w("mdeghriFirst", "Listen failed.", e)
                    return@addSnapshotListener
                }
                App.dbSql.deleteDataApps()
                appsSnapshot++
                var i = 0
                for (document in  snapshot!!) {
                    insertAppData(
                        document.data["pack"].toString(),
                        document.data["name"].toString(),
                        document.data["image"].toString(),
                        document.data["order"].toString(),
                        i
                    )
                    i++
                }
                // Runs right after the downloads are started, before any of their callbacks, so it
                // draws from the table just cleared; the slots are then filled one by one by
                // insertAppData as icons arrive.
                showAdsData()
            }
        }
    }
    /**
     * Fetches the icon of one app from Storage under apps/<image>.png and, on success, stores the
     * row and fills the slot at position directly, without reading the table again.
     */
    private fun insertAppData(pack:String,name:String,image:String,order:String,position:Int) {
        var imageName = image
        // The name '%' selects the sciencecours icon, and that name is also what gets stored.
        if (imageName=="%") imageName = "sciencecours"
        val imageRef = storage.reference.child("apps/" + imageName + ".png")
        // Captured at call time; the callback compares it with the current count to drop downloads
        // from replaced snapshots.
        val snapshotNumber=appsSnapshot
        // Downloads are capped at 1048576 bytes (1 MiB). A larger or failed download never reaches
        // this callback, so nothing is stored and the slot is left as it was. So is a download of a
        // snapshot that a later one replaced, and a row past the ten slots is stored but not shown.
        imageRef.getBytes(1048576L).addOnSuccessListener { bytes ->
            if (snapshotNumber!=appsSnapshot) return@addOnSuccessListener
            App.dbSql.addDataApps(pack, name, imageName, bytes, order)
            if (position>=views.size) return@addOnSuccessListener
            viewsTxt[position].text = name
            views[position].tag=pack
            views[position].visibility = View.VISIBLE
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            viewsImg[position].setImageBitmap(bitmap)
        }
    }
    private fun showAdsData(){
        // Columns used: 0 is the package (tag), 1 is the name, 3 is the PNG bytes. Rows fill slots
        // from 0 in cursor order, up to the ten slots.
        data=App.dbSql.dataGetterApps
        countAds=data.count
        var i:Int=0
        hideAllAds()
        // Both limits apply: with 3 stored rows slots 0 to 2 are filled, and with 12 rows only the
        // first ten are shown.
        while (i<views.size && data.moveToNext()){
            viewsTxt[i].text=data.getString(1)
            views[i].tag=data.getString(0)
            val bytes=data.getBlob(3)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            viewsImg[i].setImageBitmap(bitmap)
            views[i].visibility = View.VISIBLE
            i++
        }
        data.close()
    }
    /**
     * Fills App.code with the lesson codes. With an empty cours table it reads every document of
     * "_data" and stores each code in SQLite under its index; otherwise it copies the stored rows
     * into App.code, column 0 giving the index and column 1 the code.
     */
    private fun codeLessonData(){
        val getter: Cursor = App.dbSql.dataGettercours
        if (getter.count==0){
            App.dbFire = FirebaseFirestore.getInstance()
            App.dbFire.collection("_"+getString(R.string.collection)+"_data")
                .get().addOnCompleteListener {
                    if (it.isSuccessful){
                        for (document in it.result!!) {
                            // code01 is split on ';' and each piece is stored with its position.
                            // For example "a;b;c" gives rows (0,"a"), (1,"b"), (2,"c").
                            // Every document in the collection replaces App.code and adds its own
                            // rows, so App.code ends up with the last document's codes.
                            App.code=document.data["code01"].toString().split(";").toTypedArray()
                            var i=0
                            for (code in App.code){
                                App.dbSql.addDatacours(i,code)
                                i++
                            }
                            // Set only inside the loop, so an empty collection leaves isDataOK
                            // false.
                            isDataOK=true
                        }
                    } else {
                        // A failed query shows a message and leaves isDataOK false.
                        showMessage("Error getting documents.")
                    }
                }
        }
        else{
            while (getter.moveToNext()){
                // Each row writes App.code at its stored index, so App.code must already be longer
                // than the largest stored index.
                App.code[getter.getInt(0)]=getter.getString(1)
            }
            isDataOK=true
        }
        // The cursor is closed as soon as the query is started; the query callback does not use
        // it.
        getter.close()
    }
    override fun onDestroy() {
        // Detaching both listeners stops Firestore from calling back into this activity after it
        // is destroyed.
        adsListener?.remove()
        appsListener?.remove()
        super.onDestroy()
    }
    /**
     * Builds a new dialog on each call, replacing dialogInfo, and shows it with the given text.
     */
    private fun showMessage(message:String){
        initDialogInfo(message)
        dialogInfo.show()
    }
    // Create Dialog
    private fun initDialogInfo(message:String) {
        // A borderless, full-width dialog whose only button dismisses it.
        dialogInfo = Dialog(this)
        dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogInfo.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogInfo.setContentView(R.layout.dialog_info)
        dialogInfo.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val yesBtn: Button =dialogInfo.findViewById(R.id.btn_ok)
        val myMsg: TextView =dialogInfo.findViewById(R.id.message)
        myMsg.text=message
        yesBtn.setOnClickListener {
            dialogInfo.dismiss()
        }
    }
    // Opens the market page of a package, or the link after a leading '%'
    private fun toApp(pack:String){
        var uri:Uri
        // A tag starting with '%' is parsed as a URI without that character; any other tag is
        // treated as a package name for a market details page.
        if (pack[0]== '%'){
            uri= Uri.parse(pack.substring(1))
        }
        else{
            uri= Uri.parse("market://details?id=$pack")
        }
        val myAppIntent = Intent(Intent.ACTION_VIEW,uri)
        try {
            startActivity(myAppIntent)
        } catch (e: ActivityNotFoundException) {
            // When no installed app handles the URI, a toast is shown instead of the activity
            // crashing.
            Toast.makeText(this,"Impossible to find an application for the market",Toast.LENGTH_LONG).show()
        }

    }
    //fin of application
    override fun onBackPressed() {
        // Back does not leave directly: each press builds a new confirmation dialog. No dismisses
        // it; Yes runs the default back handling and then finishAffinity, closing this task's
        // activities.
        dlgOutGame = Dialog(this)
        dlgOutGame.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlgOutGame.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dlgOutGame.setContentView(R.layout.dlg_out_game)
        dlgOutGame.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val dlgTitle: TextView=dlgOutGame.findViewById(R.id.dlgTitle)
        val btnNo: Button =dlgOutGame.findViewById(R.id.btn_no)
        val btnYes: Button =dlgOutGame.findViewById(R.id.btn_yes)
        dlgTitle.text=getString(R.string.doYouReallyWantToCloseTheGame_fr)
        btnNo.setOnClickListener {
            dlgOutGame.dismiss()
        }
        btnYes.setOnClickListener {

            super.onBackPressed()
            this.finishAffinity()
        }
        dlgOutGame.show()
        dlgOutGame.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

    }
}
