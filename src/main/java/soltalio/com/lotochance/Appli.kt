/*
 * Lets the user pick one of three lottery variants and keeps draw statistics for the chosen one in
 * the shared DrawHistory.instance. onCreate selects the first variant and starts a download, and
 * each later pick in onLotoSelected swaps zipFileName, lotoCsvName and lotoName before starting
 * another. downloadLotoFile queues the zip with DownloadManager and registers downloadReceiver. On
 * the matching completion the receiver unzips the CSV with extractZip, rebuilds the statistics
 * with computeStatistics, enables the four navigation buttons and unregisters itself. downloadId
 * ties the receiver to the latest request and tells onDestroy whether the receiver is still
 * registered.
 */
package soltalio.com.lotochance

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.patrick.lotochance.lotochance.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStream
import java.util.zip.ZipInputStream

class Appli : Activity() {
    private lateinit var buttonLoto1: ImageView
    private lateinit var buttonLoto2: ImageView
    private lateinit var buttonLoto3: ImageView
    /**
     * Set true only when extractZip throws, and read right after to choose the message shown in
     * MsgInfo.
     */
    private var dataUnreachable = false
    /**
     * These three names are always set together, by onCreate or onLotoSelected, so at completion
     * they describe the latest selection.
     */
    private lateinit var lotoCsvName: String
    private lateinit var zipFileName: String
    private lateinit var lotoName: String
    // Id of the download that the receiver waits for, -1 while none is waiting.
    private var downloadId = -1L

    private lateinit var lastResultBtn: TextView
    private lateinit var statBtn: TextView
    private lateinit var previousResultBtn: TextView
    private lateinit var chanceBtn: TextView
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A download enqueued before the last selection ends with another id and is ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
            dataUnreachable = false
            try {
                // Statistics are computed even when extraction fails; they then use whatever CSV
                // is already on disk, or only the resource baselines if there is none.
                extractZip()
            } catch (e: IOException) {
                Log.e(
                        "$lotoName Chance", getString(R.string.InfoAccesDenied)
                )
                dataUnreachable = true
            }
            computeStatistics()
            findViewById<TextView>(R.id.MsgInfo).text = if (dataUnreachable) getString(R.string.InfoDataUnreachable) else getString(R.string.InfoEndDownload)
            lastResultBtn.isEnabled = true
            statBtn.isEnabled = true
            previousResultBtn.isEnabled = true
            chanceBtn.isEnabled = true
            // Resetting downloadId after unregistering stops onDestroy from unregistering a
            // receiver that is no longer registered, which Android rejects with an
            // IllegalArgumentException.
            unregisterReceiver(this)
            downloadId = -1L
        }
    }

    /**
     * Starts from baseline counts and dates held in resources, adds every row of the CSV, then
     * turns each count into parts per ten thousand of all draws.
     */
    private fun computeStatistics() {
        //Historique des tirages
        val listDates = ArrayList<String>()
        val listTirage = ArrayList<String>()

        //Comptage des apparitions
        // ReferenceBall[49] : Liste de toutes les Boules possible
        // FrequencyBall[49] : Fréquence d'apparition de la Boule
        // LastDrawBall[49] : Aammjj de la dernière apparition de la Boule
        // ReferenceChance[10] : Liste de tous les numéro Chance possible
        // FrequencyChance[10] : Fréquence d'apparition de la Chance
        // LastDrawChance[10] : Aammjj de la dernière apparition de la Chance
        val referenceBall = IntArray(49)
        var ballIndex: Int
        run {
            ballIndex = 0
            while (ballIndex < 49) {
                // Index i stands for ball i + 1, so the array holds 1 to 49 and lines up with the
                // frequency and date arrays.
                referenceBall[ballIndex] = ballIndex + 1
                ballIndex++
            }
        }
        val referenceChance = IntArray(10)
        var chanceIndex: Int
        run {
            chanceIndex = 0
            while (chanceIndex < 10) {
                referenceChance[chanceIndex] = chanceIndex + 1
                chanceIndex++
            }
        }
        val frequencyBall = IntArray(49)
        // The resource arrays must hold at least 49 and 10 values, or arraycopy throws an index
        // exception.
        System.arraycopy(
                resources.getIntArray(R.array.previousNumberFrequency), 0, frequencyBall, 0, 49
        )
        val lastDrawBall = IntArray(49)
        System.arraycopy(resources.getIntArray(R.array.previousNumberDate), 0, lastDrawBall, 0, 49)
        val frequencyChance = IntArray(10)
        System.arraycopy(
                resources.getIntArray(R.array.previousStarFrequency), 0, frequencyChance, 0, 10
        )
        val lastDrawChance = IntArray(10)
        System.arraycopy(resources.getIntArray(R.array.previousStarDate), 0, lastDrawChance, 0, 10)
        // The baseline total of draws; each CSV row adds one so the later division covers both
        // sources.
        var totalDrawNumber = resources.getInteger(R.integer.totalDrawNumber)

        //Lecture du fichier csv contenant les tirages et construction des BD
        var ff: FileReader? = null
        try {
            val lotoCsvFile =
                    File(getExternalFilesDir(null), lotoCsvName)
            ff = FileReader(lotoCsvFile)
            val br = BufferedReader(ff)
            // Skips the header row.
            br.readLine()
            while (true) {
                val line = br.readLine() ?: break
                totalDrawNumber++
                val tokens = Regex(";")
                        .split(line, 0).toTypedArray()

                //Historique des tirages
                listDates.add(tokens[1] + "   " + tokens[2])
                listTirage.add(tokens[0])

                //Calcul de la date : Format(Aammjj) pour présenter les statistiques par date de dernière apparition
                val aammjj = tokens[2]
                // Rearranges day, month and year so the integer compares in date order, e.g.
                // "05/11/2019" gives "20191105" and 20191105.
                val yy = aammjj.substring(6)
                val mm = aammjj.substring(3, 5)
                val jj = aammjj.substring(0, 2)
                val yymmdd = String.format("%s%s%s", yy, mm, jj)
                val yymmddInt = yymmdd.toInt()

                //Remplissage des Rangs "FrequencyBall et LastDrawBall"
                for (i in 0..4) {
                    // Columns 4 to 8 hold the five balls, and ball n maps to index n - 1, so ball
                    // 1 lands at index 0.
                    ballIndex = tokens[i + 4].toInt() - 1
                    frequencyBall[ballIndex]++
                    if (yymmddInt > lastDrawBall[ballIndex]) {
                        lastDrawBall[ballIndex] = yymmddInt
                    }
                }

                //Remplissage des Rangs "FrequencyChance et LastDrawChance"
                chanceIndex = tokens[9].toInt() - 1
                frequencyChance[chanceIndex]++
                if (yymmddInt > lastDrawChance[chanceIndex]) {
                    lastDrawChance[chanceIndex] = yymmddInt
                }
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            ff?.close()
        }


        //Calcul des fréquence d'apparition d'un numéro
        for (i in 0..48) {
            // Integer scaling truncates, e.g. 120 appearances in 2400 draws gives 500, meaning
            // 5.00 percent; a total of zero would throw ArithmeticException.
            frequencyBall[i] = frequencyBall[i] * 10000 / totalDrawNumber
        }
        for (i in 0..9) {
            frequencyChance[i] = frequencyChance[i] * 10000 / totalDrawNumber
        }

        //Finalisation de l'enregistrement
        DrawHistory.instance.setListDates(listDates.toTypedArray())
        DrawHistory.instance.setListTirage(listTirage.toTypedArray())
        DrawHistory.instance.setReferenceBall(referenceBall)
        DrawHistory.instance.setFrequencyBall(frequencyBall)
        DrawHistory.instance.setLastDrawBall(lastDrawBall)
        DrawHistory.instance.setReferenceChance(referenceChance)
        DrawHistory.instance.setFrequencyChance(frequencyChance)
        DrawHistory.instance.setLastDrawChance(lastDrawChance)

        //Mise à jour des statistiques
        DrawHistory.instance.setFrequencyBall(frequencyBall)
        DrawHistory.instance.setFrequencyChance(frequencyChance)
        DrawHistory.instance.setLastDrawBall(lastDrawBall)
        DrawHistory.instance.setLastDrawChance(lastDrawChance)
        return
    }

    /**
     * An earlier zip at the same path is deleted before the new download is queued to that path.
     */
    private fun downloadLotoFile() {
        val lotoFile = File(getExternalFilesDir(null), zipFileName)
        if (lotoFile.exists()) {
            val deleted = lotoFile.delete()
            if (deleted) {
                // dataUnreachable is cleared only when the old file was actually deleted.
                dataUnreachable = false
            }
        }
        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        //Chargement du fichier depuis le site FDJ
        val fichierDistant = "https://media.fdj.fr/static/csv/loto/$zipFileName"
        val uri = Uri.parse(fichierDistant)
        val requete = DownloadManager.Request(uri)
        with(requete) {
            setDescription(getString(R.string.InfoDownloading))
            setTitle(getString(R.string.txtResultLoto))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            setDestinationUri(Uri.fromFile(lotoFile))
        }

        // Lancement de la tâche de download et positionnement du receiver
        downloadId = manager.enqueue(requete)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // A new registration happens on every selection; the receiver unregisters itself after the
        // broadcast of the last download enqueued.
        registerReceiver(downloadReceiver, filter)
    }

    /**
     * Switches every image off, then turns the picked one on and sets its three names. An unknown
     * view id keeps the previous names but still starts a download.
     */
    private fun onLotoSelected(button: View) {
        findViewById<TextView>(R.id.MsgInfo).text = getString(R.string.InfoWaitDownloading)
        buttonLoto1.setImageResource(R.drawable.loto1_off)
        buttonLoto2.setImageResource(R.drawable.loto2_off)
        buttonLoto3.setImageResource(R.drawable.loto3_off)
        when (button.id) {
            R.id.imageViewLoto1 -> {
                buttonLoto1.setImageResource(R.drawable.loto1_on)
                zipFileName = "loto_201911.zip"
                lotoCsvName = "loto_201911.csv"
                lotoName = "loto"
            }
            R.id.imageViewLoto2 -> {
                buttonLoto2.setImageResource(R.drawable.loto2_on)
                zipFileName = "superloto_201907.zip"
                lotoCsvName = "superloto_201907.csv"
                lotoName = "super_loto"
            }
            R.id.imageViewLoto3 -> {
                buttonLoto3.setImageResource(R.drawable.loto3_on)
                zipFileName = "grandloto_201912.zip"
                lotoCsvName = "grandloto_201912.csv"
                lotoName = "grand_loto"
            }
            else -> {
            }
        }
        downloadLotoFile()
    }

    private fun openLastResult(button: View) {
        // Passes the current CSV name and a drawRank of 0 to Result.
        val multiActivite = Intent(this@Appli, Result::class.java)
        multiActivite.putExtra("lotoCsvName", lotoCsvName)
        multiActivite.putExtra("drawRank", 0)
        startActivity(multiActivite)
    }

    private fun openStatistics(button: View) {
        // Statistic and Chance are started without extras.
        val multiActivite = Intent(this@Appli, Statistic::class.java)
        startActivity(multiActivite)
    }

    private fun openPreviousResults(button: View) {
        val multiActivite = Intent(this@Appli, ChoiceDate::class.java)
        multiActivite.putExtra("lotoCsvName", lotoCsvName)
        startActivity(multiActivite)
    }

    private fun openChance(button: View) {
        val multiActivite = Intent(this@Appli, Chance::class.java)
        startActivity(multiActivite)
    }

    /**
     * Shared by the three variant images; onLotoSelected tells them apart by view id.
     */
    private val clickListener = View.OnClickListener { view -> onLotoSelected(view) }

    @Throws(IOException::class)
    private fun extractZip() {
        val lotoZipFile = File(getExternalFilesDir(null), zipFileName)
        val inputStream = FileInputStream(lotoZipFile)
        val zipInputStream = ZipInputStream(inputStream)
        val buffer = ByteArray(4096)
        // use closes the zip stream and its file stream even when reading throws.
        zipInputStream.use {
            zipInputStream.getNextEntry()
            val fp = String.format("%s/%s", getExternalFilesDir(null), lotoCsvName)
            FileOutputStream(fp).use { opStream: OutputStream ->
                var ln = 0
                // ln holds the count actually read, so the final partial chunk is written without
                // stale bytes.
                while (zipInputStream.read(buffer).also { ln = it } != -1) {
                    opStream.write(buffer, 0, ln)
                }
            }
        }
        // Reached only when copying succeeded; after an exception the zip stays on disk.
        val deleted = lotoZipFile.delete()

        Log.e(zipFileName, "D : $deleted")
    }

    /** Appelé lors de la création de l'activité  */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_appli)

//Initialisations diverses
        buttonLoto1 = findViewById(R.id.imageViewLoto1)
        buttonLoto1.setImageResource(R.drawable.loto1_on)
        buttonLoto2 = findViewById(R.id.imageViewLoto2)
        buttonLoto2.setImageResource(R.drawable.loto2_off)
        buttonLoto3 = findViewById(R.id.imageViewLoto3)
        buttonLoto3.setImageResource(R.drawable.loto3_off)
        lotoName = "loto"
        zipFileName = "loto_201911.zip"
        lotoCsvName = "loto_201911.csv"
        buttonLoto1.setOnClickListener(clickListener)
        buttonLoto2.setOnClickListener(clickListener)
        buttonLoto3.setOnClickListener(clickListener)
        lastResultBtn = findViewById(R.id.winningBtn)
        lastResultBtn.isEnabled = false
        lastResultBtn.setOnClickListener({ openLastResult(it) })
        statBtn = findViewById(R.id.statBtn)
        statBtn.isEnabled = false
        statBtn.setOnClickListener({ openStatistics(it) })
        previousResultBtn = findViewById(R.id.resultBtn)
        previousResultBtn.isEnabled = false
        previousResultBtn.setOnClickListener({ openPreviousResults(it) })
        chanceBtn = findViewById(R.id.chanceBtn)
        chanceBtn.isEnabled = false
        chanceBtn.setOnClickListener({ openChance(it) })
        dataUnreachable = false

//Chargement du fichier depuis le site FDJ
        downloadLotoFile()
    }

    override fun onDestroy() {
        // A download still running must not call back into a closed screen.
        if (downloadId != -1L) unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    public override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only request code 1 is handled: a grant retries the download and a denial closes the
        // screen.
        when (requestCode) {
            1 -> {

// If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    dataUnreachable = false
                    downloadLotoFile()
                } else {
                    Log.e(
                            getString(R.string.InfoPermissionLog), "Downloading Loto File Denied"
                    )
                    finish()
                }
                return
            }
        }
    }

    companion object
}
