/*
 * Builds a list of revision sheets and corrected exercises for one of three subject branches,
 * chosen by the "br" intent extra, and shows it in a RecyclerView through LessonAdapter. onCreate
 * starts native and interstitial ad loading, then fills the list and hands it, with this activity
 * as click listener, to the adapter. A click comes back to onClick, which reads the view's tag as
 * an index into lessons. showLessonDetail opens LessonDetail with that lesson, its index and the
 * branch, and shows the preloaded interstitial only when the shared App.adsPressed timestamp is
 * older than timeAdsInterval. onRestart requests a fresh interstitial whenever the activity comes
 * back from being stopped.
 */
package com.melnenex.frsvt6

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.melnenex.frsvt6.databinding.ActivityListLessonBinding

class ListLesson : AppCompatActivity(), View.OnClickListener {

    /**
     * Filled once in onCreate. showLessonDetail indexes it with the clicked view's tag, so
     * changing the order of entries after the adapter is built changes which lesson a given tag
     * opens.
     */
    lateinit var lessons: MutableList<Lesson>
    lateinit var adapter: LessonAdapter
    private lateinit var binding: ActivityListLessonBinding
    /**
     * Value of the "br" extra, 0 when absent; it selects the list content and is forwarded
     * unchanged to LessonDetail.
     */
    var branche = 0
    var TAG = "ListLesson"
    /**
     * Null until a load in prepareAD succeeds, and reset to null when a load fails. It is not
     * cleared after being shown; the next successful load replaces it.
     */
    private var mInterstitialAd: InterstitialAd? = null
    // Minimum delay in milliseconds between two interstitial ads
    private val timeAdsInterval = 50000


    /**
     * The binding must be inflated and set before prepareNat runs, because prepareNat reads
     * binding.myTemplate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =ActivityListLessonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prepareNat()
        prepareAD()

        // 0 matches no branch of the when below, so a missing extra leaves the list empty and the
        // title text unchanged.
        branche = intent.getIntExtra("br", 0)

        lessons = ArrayList()
        // The list is filled only when the running package has exactly this id; under any other
        // application id, lessons stays empty and the screen shows no rows.
        if(packageName == "com.melnenex.frsvt6") {
            when (branche){
                1 -> {
                    binding.textView.text = "La planète Terre, l'environnement et l'action humaine"
                    // The title is read back from the view so that every header entry below ends
                    // with "@" plus the branch title.
                    val title = binding.textView.text.toString()
                    // Entries come in triples: a header whose first argument starts with '#' and
                    // whose second is "$", then a revision sheet and an exercise entry starting
                    // with '%', with consecutive App.code elements. Branch 1 has 7 topics, uses
                    // App.code[0] to [13] and yields 21 rows.
                    lessons.add(Lesson("#La répartition des êtres vivants selon leurs exigences@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La répartition des êtres vivants selon leurs exigences",App.code[0]))
                    lessons.add(Lesson("%Exercices corrigés@La répartition des êtres vivants selon leurs exigences", App.code[1]))
                    lessons.add(Lesson("#L'influence du climat sur l'environnement@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@L'influence du climat sur l'environnement",App.code[2]))
                    lessons.add(Lesson("%Exercices corrigés@L'influence du climat sur l'environnement", App.code[3]))
                    lessons.add(Lesson("#Les variations de l'éclairement et de la température dans un même lieu@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les variations de l'éclairement et de la température dans un même lieu",App.code[4]))
                    lessons.add(Lesson("%Exercices corrigés@Les variations de l'éclairement et de la température dans un même lieu", App.code[5]))
                    lessons.add(Lesson("#L'érosion des roches@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@L'érosion des roches",App.code[6]))
                    lessons.add(Lesson("%Exercices corrigés@L'érosion des roches",App.code[7]))
                    lessons.add(Lesson("#L'action de l'érosion sur le paysage@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@L'action de l'érosion sur le paysage",App.code[8]))
                    lessons.add(Lesson("%Exercices corrigés@L'action de l'érosion sur le paysage",App.code[9]))
                    lessons.add(Lesson("#Les différents éléments d'un paysage@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les différents éléments d'un paysage",App.code[10]))
                    lessons.add(Lesson("%Exercices corrigés@Les différents éléments d'un paysage",App.code[11]))
                    lessons.add(Lesson("#L'action de l'homme sur l'environnement@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@L'action de l'homme sur l'environnement",App.code[12]))
                    lessons.add(Lesson("%Exercices corrigés@L'action de l'homme sur l'environnement",App.code[13]))

                }
                // Branch 2 continues the App.code numbering: topic i (counting from 0) uses
                // App.code[14 + 2i] and App.code[15 + 2i]. The last of its 14 topics, i = 13, gets
                // [40] and [41], for 42 rows.
                2 -> {
                    binding.textView.text = "Le vivant et son évolution"
                    val title = binding.textView.text.toString()
                    lessons.add(Lesson("#La dispersion des plantes à fleurs@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La dispersion des plantes à fleurs",App.code[14]))
                    lessons.add(Lesson("%Exercices corrigés@La dispersion des plantes à fleurs",App.code[15]))
                    lessons.add(Lesson("#La dispersion des plantes sans fleurs@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La dispersion des plantes sans fleurs",App.code[16]))
                    lessons.add(Lesson("%Exercices corrigés@La dispersion des plantes sans fleurs",App.code[17]))
                    lessons.add(Lesson("#La multiplication végétative@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La multiplication végétative",App.code[18]))
                    lessons.add(Lesson("%Exercices corrigés@La multiplication végétative",App.code[19]))
                    lessons.add(Lesson("#Les animaux au fil des saisons@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les animaux au fil des saisons",App.code[20]))
                    lessons.add(Lesson("%Exercices corrigés@Les animaux au fil des saisons",App.code[21]))
                    lessons.add(Lesson("#Les végétaux au fil des saisons@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les végétaux au fil des saisons",App.code[22]))
                    lessons.add(Lesson("%Exercices corrigés@Les végétaux au fil des saisons",App.code[23]))
                    lessons.add(Lesson("#L'action de l'homme sur le peuplement des milieux@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@L'action de l'homme sur le peuplement des milieux",App.code[24]))
                    lessons.add(Lesson("%Exercices corrigés@L'action de l'homme sur le peuplement des milieux",App.code[25]))
                    lessons.add(Lesson("#Le sol, un milieu particulier@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Le sol, un milieu particulier",App.code[26]))
                    lessons.add(Lesson("%Exercices corrigés@Le sol, un milieu particulier",App.code[27]))
                    lessons.add(Lesson("#Développement des êtres vivants et production de matière@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Développement des êtres vivants et production de matière",App.code[28]))
                    lessons.add(Lesson("%Exercices corrigés@Développement des êtres vivants et production de matière",App.code[29]))
                    lessons.add(Lesson("#Les besoins nutritifs des plantes vertes@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les besoins nutritifs des plantes vertes",App.code[30]))
                    lessons.add(Lesson("%Exercices corrigés@Les besoins nutritifs des plantes vertes",App.code[31]))
                    lessons.add(Lesson("#Les régimes alimentaires des animaux@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les régimes alimentaires des animaux",App.code[32]))
                    lessons.add(Lesson("%Exercices corrigés@Les régimes alimentaires des animaux",App.code[33]))
                    lessons.add(Lesson("#Les relations alimentaires dans un milieu@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Les relations alimentaires dans un milieu",App.code[34]))
                    lessons.add(Lesson("%Exercices corrigés@Les relations alimentaires dans un milieu",App.code[35]))
                    lessons.add(Lesson("#Le rôle des produits d'élevage et de culture dans l'alimentation humaine@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Le rôle des produits d'élevage et de culture dans l'alimentation humaine",App.code[36]))
                    lessons.add(Lesson("%Exercices corrigés@Le rôle des produits d'élevage et de culture dans l'alimentation humaine",App.code[37]))
                    lessons.add(Lesson("#La composition du pain@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La composition du pain",App.code[38]))
                    lessons.add(Lesson("%Exercices corrigés@La composition du pain",App.code[39]))
                    lessons.add(Lesson("#Le rôle de la levure@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Le rôle de la levure",App.code[40]))
                    lessons.add(Lesson("%Exercices corrigés@Le rôle de la levure",App.code[41]))

                }
                // Branch 3 has 4 topics, uses App.code[42] to [49] and yields 12 rows.
                3 -> {
                    binding.textView.text = "Le corps humain et la santé"
                    val title = binding.textView.text.toString()
                    lessons.add(Lesson("#Nommer les êtres vivants : genres et espèces@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Nommer les êtres vivants : genres et espèces",App.code[42]))
                    lessons.add(Lesson("%Exercices corrigés@Nommer les êtres vivants : genres et espèces",App.code[43]))
                    lessons.add(Lesson("#Identifier les êtres vivants@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Identifier les êtres vivants",App.code[44]))
                    lessons.add(Lesson("%Exercices corrigés@Identifier les êtres vivants",App.code[45]))
                    lessons.add(Lesson("#Classer les êtres vivants@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@Classer les êtres vivants",App.code[46]))
                    lessons.add(Lesson("%Exercices corrigés@Classer les êtres vivants",App.code[47]))
                    lessons.add(Lesson("#La cellule, point commun des êtres vivants@$title","$"))
                    lessons.add(Lesson("%Fiche de révision@La cellule, point commun des êtres vivants",App.code[48]))
                    lessons.add(Lesson("%Exercices corrigés@La cellule, point commun des êtres vivants",App.code[49]))

                }
            }
        }
        // This activity implements View.OnClickListener and is passed to the adapter, so clicks on
        // rows can reach onClick.
        adapter = LessonAdapter(lessons, this)
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.back2.setOnClickListener{onBackPressed()}
    }


    /**
     * The native ad request is built only inside the MobileAds.initialize completion callback, so
     * loading waits for the SDK to finish initializing. On success the template gets default
     * styles and becomes visible; on failure it is hidden.
     */
    private fun prepareNat()
    {
        val myTemplate: TemplateView = binding.myTemplate
        MobileAds.initialize(this){
            Log.d(TAG, "Google SDK Initialized")

            val adLoader = AdLoader.Builder(this, App.ads_nat)
                .forNativeAd { nativeAd ->
                    Log.d(TAG, "Native Ad Loaded")
                    // The ad can arrive after the activity is gone. In that case it is destroyed
                    // instead of being bound to a view that no longer exists.
                    if (isDestroyed) {
                        nativeAd.destroy()
                        Log.d(TAG, "Native Ad Destroyed")
                        return@forNativeAd
                    }
                    val styles: NativeTemplateStyle = NativeTemplateStyle.Builder().build()
                    myTemplate.setStyles(styles)
                    myTemplate.visibility = View.VISIBLE
                    myTemplate.setNativeAd(nativeAd)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, "Native Ad Failed To Load")
                        myTemplate.visibility = View.GONE
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Runs when the user returns, for example from LessonDetail after an interstitial was shown,
     * so a new interstitial is requested for the next click.
     */
    override fun onRestart() {
        prepareAD()
        super.onRestart()
    }

    /**
     * Loading is asynchronous: mInterstitialAd keeps its previous value until one of the callbacks
     * runs. It is called from onCreate and onRestart.
     */
    private fun prepareAD()
    {
        var adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,App.ads_int, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.toString())
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })
    }


    /**
     * Views with no tag are ignored. A tag that is not an Int makes the cast throw
     * ClassCastException.
     */
    override fun onClick(v: View?) {
        if(v != null && v.tag!= null) {
            val lessonIndex = v.tag as Int
            showLessonDetail(lessonIndex)

        }
    }
    /**
     * lessonIndex must be a valid position in lessons, otherwise the lookup throws
     * IndexOutOfBoundsException.
     */
    private fun showLessonDetail(lessonIndex: Int) {
        val lesson = lessons[lessonIndex]

        // Example: with App.adsPressed at 1,000,000 ms, a click at 1,040,000 gives 1,050,000 <
        // 1,040,000, false, so no ad; a click at 1,060,000 gives true, so an ad may show.
        var toShowAd = (App.adsPressed + timeAdsInterval) < System.currentTimeMillis()

        val intent = Intent(this, LessonDetail::class.java)
        intent.putExtra(LessonDetail.EXTRA_LESSON, lesson)
        intent.putExtra(LessonDetail.EXTRA_LESSON_INDEX, lessonIndex)
        intent.putExtra("br", branche)
        // LessonDetail is started before the interstitial is shown, so the ad appears on top and
        // closing it leaves the user on the detail screen.
        startActivity(intent)

        if(toShowAd){
            if (mInterstitialAd != null) {
                // The timestamp is updated only when an ad is actually about to be shown. If the
                // ad was not ready, the next click tries again without waiting out the interval.
                App.adsPressed = System.currentTimeMillis()
                mInterstitialAd?.show(this)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
    }

}
